package com.ralnoro.aml.solr;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class JsonTokensTransformer {
    private Logger _log = LogManager.getLogger( JsonTokensTransformer.class);

    private Logger getLogger() {
        return _log;
    }
    /**
     * Locate specific columns in each row and apply the json tokens transformer
     *
     * @param row
     */
    public Map<String, Object> transformRow(Map<String, Object> row) {
    	List<Map<String, String>> fields = null;
        for (Map<String, String> field : fields) {
            //Find the "custom" transformer to apply to the column
            String json = field.get("json");
            String tokens = "";
            // Only columns whose "json" flag is "y", in any letter case, are rewritten.
            if ("y".equalsIgnoreCase(json)) {
                //get the column name and value
                String columnName = field.get("column");
                Object value = row.get(columnName);
                //split and change the text back to the columns where they were found
                if (value != null) {
                    try {
                        tokens = parse(value.toString());
                    } catch (IOException e) {
                        getLogger().error("IOException in transformRow.");
                    }
                    row.put(columnName, tokens);
                }
            }
        }
        return row;
    }
    
    // Joins the values of the top-level JSON fields, each followed by a space
    private String parse(String json) throws IOException {
    	String tokens = "";    	
		JsonFactory factory = new JsonFactory();
		ObjectMapper mapper = new ObjectMapper(factory);
		JsonNode rootNode = mapper.readTree(json);

		Iterator<Map.Entry<String, JsonNode>> fieldsIterator = rootNode.fields();
		   while (fieldsIterator.hasNext()) {

			Map.Entry<String,JsonNode> field = fieldsIterator.next();
			// Nested objects and arrays are appended as their JSON text, not split further.
			tokens += (field.getValue() + " ");
		
		}
		return tokens;
	}

}
