package com.ralnoro.aml.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.ValueNode;
import com.ralnoro.aml.service.ServiceException;
import com.ralnoro.aml.services.domain.ReportNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**<h3>JsonUtil</h3>
* Helpers for converting, cleaning and merging JSON nodes.
**/
public final class JsonUtil {

  /**
   * Throwing here stops reflection from creating an instance.
   */
  private JsonUtil() {
    super();
    throw new IllegalAccessError("Utility class");
  }

  private static final Logger logger = LogManager.getLogger(JsonUtil.class);
 
  protected static Logger getLogger() {
    return logger;
  }
  /**
   * convert jsonNode to an XML string
   * @param jsonNode
   * @return
   * @throws ServiceException 
   */
  public static String jsonNodeToXml(JsonNode jsonNode) throws ServiceException {
    
    if(jsonNode!=null) {
    
      try {
        
        // The node is changed in place before conversion, so the caller's tree loses the removed
        // fields.
        removeEmptyFields(jsonNode);
        String jsonString = jsonNode.toString();
        JSONObject jsonObj = new JSONObject(jsonString);
        
        return XML.toString(jsonObj);
        
      } catch (JSONException e) {

        throw new ServiceException("cannot convert json ", e);
      }
    }else {
      return null;
    }
  }

  /**
   * convert a Jackson 1 jsonNode (the trees of the Jackson 1 classes) to an XML string; it is
   * converted through its JSON text, so the caller's tree is not changed.
   * @param jsonNode
   * @return
   * @throws ServiceException 
   */
  public static String jsonNodeToXml(org.codehaus.jackson.JsonNode jsonNode) throws ServiceException {
    return jsonNode == null ? null : jsonNodeToXml(convertString2Json(jsonNode.toString()));
  }

  /**
   * remove empty fields from the node in recursive.
   * @param jsonNode
   */
  public static void removeEmptyFields(JsonNode jsonNode) throws ServiceException {    
    if(jsonNode.isArray()) {
      ArrayNode arrayNode = (ArrayNode)jsonNode;
      for( int i = 0; i<arrayNode.size(); i++) {
        try {
          removeEmptyFields(arrayNode.get(i));
        }catch(Exception e) {
          throw new ServiceException("cannot get json", e);
        }
      }
    }else if(jsonNode.isObject()) {
      removeEmptyFieldFromObject(jsonNode);
    }
  }
  
  /**
   * remove blank, "null", "false" and "id" fields from a json node of object type
   * 
   * @param jsonNode
   * @throws ServiceException
   */
  public static void removeEmptyFieldFromObject(JsonNode jsonNode) throws ServiceException {
    ObjectNode objectNode = (ObjectNode)jsonNode;
    
    Iterator<Map.Entry<String, JsonNode>> iter = objectNode.fields();
    while(iter.hasNext()) {
      Map.Entry<String, JsonNode> entry = iter.next();
      if(entry.getValue().isValueNode()) {
        String valueStr= entry.getValue().asText();
        // Removes value fields whose text is blank, "null" or "false", and any value field named
        // "id"; boolean false and JSON null are both removed.
        if(StringUtils.isBlank(valueStr) || "null".equals(valueStr)
            || "false".equals(valueStr) || "id".equals(entry.getKey())) {
          // Removing through the iterator avoids ConcurrentModificationException while walking the
          // fields.
          iter.remove();
        }
      }else {
        removeEmptyFields(entry.getValue());
      }        
    }
  }
  /**
   * add fields from updateJson to mainJson if the field does not exist in mainJson
   * @param mainJson
   * @param updateJson
   */
  public static void simpleMerge(JsonNode mainJson, JsonNode updateJson) {  
    
    if(mainJson==null || updateJson==null) return;
    
    if(mainJson instanceof ObjectNode && updateJson instanceof ObjectNode) {
      Iterator<Map.Entry<String, JsonNode>> updateIter = updateJson.fields();
      while(updateIter.hasNext()) {
        Map.Entry<String, JsonNode> entity = updateIter.next();
        String fieldName = entity.getKey();
        JsonNode jsonNode = mainJson.get(fieldName);
        // Existing fields in mainJson are never overwritten, and nested objects are not merged.
        if(jsonNode==null) {
          ((ObjectNode)mainJson).put(fieldName, entity.getValue());
        }
      } 
    }    
  }
  
  /**
   * convert string to jsonNode
   * @param jsonString
   * @return
   */
  public static JsonNode convertString2Json(String jsonString) {
    ObjectMapper mapper = new ObjectMapper();     
    JsonNode actualObj = null;
    // Logs the whole input string at warn level on every call.
    JsonUtil.getLogger().warn(jsonString);
    try {
      actualObj = mapper.readTree(jsonString);
    } catch (IOException e) {
      JsonUtil.getLogger().error("Invalid Json string:" + jsonString, e);
    }
    // Returns null when the string is not valid JSON.
    return actualObj;
  }
  /**
   * add keys from json to reportnode
   * @param currentPath
   * @param currentGroup
   * @param currentName
   * @param entityLevelCode
   * @param entityKey
   * @param jsonNode
   * @param aReportNodes
   */
  public static void addKeys(String currentPath, String currentGroup,
      String currentName, String entityLevelCode, long entityKey, JsonNode jsonNode,
      List<ReportNode> aReportNodes) {
    
    if(jsonNode.isObject()) {
      ObjectNode objectNode = (ObjectNode)jsonNode;
      Iterator<Map.Entry<String, JsonNode>> iter = objectNode.fields();
      while(iter.hasNext()) {
        Map.Entry<String, JsonNode> entry = iter.next();
        String key = entry.getKey();
        if(entry.getValue().isObject()) {
          String childPath = currentPath.isEmpty() ? key : currentPath + "." + key;
          String childGroup = currentGroup.isEmpty() ? key : currentGroup + "." + key;
          addKeys(childPath, childGroup, key, entityLevelCode, entityKey, entry.getValue(), aReportNodes);
        } else {
          addKeys(currentPath, currentGroup, key, entityLevelCode, entityKey, entry.getValue(), aReportNodes);
        }
      }
    }else if(jsonNode.isArray()) {
      // Array elements get indexed paths such as "a.b[0]", while the group keeps the path without
      // indexes.
      String newPath = currentPath.isEmpty() ? currentName : currentPath + "." + currentName;
      String newGroup= currentGroup.isEmpty() ? currentName : currentGroup + "." + currentName;
      
      ArrayNode arrayNode = (ArrayNode) jsonNode;
      
      for(int i = 0; i < arrayNode.size(); i++) {
        addKeys(newPath+"["+i+"]", newGroup, currentName, entityLevelCode, entityKey, arrayNode.get(i), aReportNodes);
      }
      
    }else if(jsonNode.isValueNode()) {
      ValueNode valueNode = (ValueNode)jsonNode;
      
      // Empty values are skipped, so no ReportNode is made for them.
      if(!valueNode.asText().isEmpty()) {
        ReportNode aReportNode= new ReportNode();
        aReportNode.setValue(valueNode.asText());
        aReportNode.setName(currentName);
        aReportNode.setPath(currentPath);
        aReportNode.setGroupName(currentGroup);
        aReportNode.setEntityKey(entityKey);
        aReportNode.setEntityLevelCode(entityLevelCode);
        aReportNodes.add(aReportNode);    
      }
    }
  }

  /*
   * Jackson 1 (org.codehaus.jackson) forms of the helpers above, for the classes of the older
   * version whose trees are Jackson 1 nodes (Report, ReportEntity, ReportEntityInfo uiJSON).
   */

  /**
   * remove empty fields from a Jackson 1 node, recursively, in place.
   */
  public static void removeEmptyFields(org.codehaus.jackson.JsonNode jsonNode) throws ServiceException {
    if (jsonNode.isArray()) {
      for (int i = 0; i < jsonNode.size(); i++) {
        try {
          removeEmptyFields(jsonNode.get(i));
        } catch (Exception e) {
          throw new ServiceException("cannot get json", e);
        }
      }
    } else if (jsonNode.isObject()) {
      Iterator<Map.Entry<String, org.codehaus.jackson.JsonNode>> iter = jsonNode.getFields();
      while (iter.hasNext()) {
        Map.Entry<String, org.codehaus.jackson.JsonNode> entry = iter.next();
        if (entry.getValue().isValueNode()) {
          String valueStr = entry.getValue().asText();
          if (StringUtils.isBlank(valueStr) || "null".equals(valueStr)
              || "false".equals(valueStr) || "id".equals(entry.getKey())) {
            iter.remove();
          }
        } else {
          removeEmptyFields(entry.getValue());
        }
      }
    }
  }

  /**
   * add fields from updateJson to mainJson (Jackson 1 nodes) if the field does not exist in mainJson
   */
  public static void simpleMerge(org.codehaus.jackson.JsonNode mainJson, org.codehaus.jackson.JsonNode updateJson) {
    if (mainJson == null || updateJson == null) return;
    if (mainJson instanceof org.codehaus.jackson.node.ObjectNode && updateJson instanceof org.codehaus.jackson.node.ObjectNode) {
      Iterator<Map.Entry<String, org.codehaus.jackson.JsonNode>> updateIter = updateJson.getFields();
      while (updateIter.hasNext()) {
        Map.Entry<String, org.codehaus.jackson.JsonNode> entity = updateIter.next();
        if (mainJson.get(entity.getKey()) == null) {
          ((org.codehaus.jackson.node.ObjectNode) mainJson).put(entity.getKey(), entity.getValue());
        }
      }
    }
  }

  /**
   * convert string to a Jackson 1 jsonNode; null when the string is not valid JSON.
   */
  public static org.codehaus.jackson.JsonNode convertString2CodehausJson(String jsonString) {
    org.codehaus.jackson.JsonNode actualObj = null;
    try {
      actualObj = new org.codehaus.jackson.map.ObjectMapper().readTree(jsonString);
    } catch (IOException e) {
      JsonUtil.getLogger().error("Invalid Json string:" + jsonString, e);
    }
    return actualObj;
  }

  /**
   * add keys from a Jackson 1 json tree to reportnode (the tree is read through its JSON text).
   */
  public static void addKeys(String currentPath, String currentGroup,
      String currentName, String entityLevelCode, long entityKey, org.codehaus.jackson.JsonNode jsonNode,
      List<ReportNode> aReportNodes) {
    JsonNode tree;
    try {
      tree = new ObjectMapper().readTree(jsonNode.toString());
    } catch (IOException e) {
      JsonUtil.getLogger().error("Invalid Json tree:" + jsonNode, e);
      return;
    }
    addKeys(currentPath, currentGroup, currentName, entityLevelCode, entityKey, tree, aReportNodes);
  }
}
