/*
 * A ResourceCollection of metrics that also carries two integer start dates, one for the entity
 * and one for the group. These sit alongside the paging data and links passed to the parent.
 */
package com.ralnoro.aml.services.rest.representation;

import com.ralnoro.commons.rest.links.Link;
import com.ralnoro.commons.rest.links.Links;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.util.List;

public class MetricsCollection<MetricsRep> extends ResourceCollection<MetricsRep>
{
    public MetricsCollection(List<MetricsRep> members, List<Link> links,
            Long start, int limit, Long count, String acceptMediaType)
    {
        // The plain link list is wrapped in a Links object because the parent takes that type.
        // start and count may be null; limit is a primitive and may not.
        super(members, start, limit, count, new Links(links), acceptMediaType);
    }

    private static final String AML_COLLECTION_NAME = "historicalMetrics";
    
    private int entityStartDate;
    private int groupStartDate;
    
    public int getEntityStartDate()
    {
        return entityStartDate;
    }

    public void setEntityStartDate(int entityStartDate)
    {
        this.entityStartDate = entityStartDate;
    }

    public int getGroupStartDate()
    {
        return groupStartDate;
    }

    public void setGroupStartDate(int groupStartDate)
    {
        this.groupStartDate = groupStartDate;
    }
    
}
