/*
 * Builds a Swagger-style ApiDoc by walking every Spring MVC handler method registered in the
 * RequestMappingHandlerMapping and turning each URL pattern and HTTP method pair into an
 * ApiOperation. getSwaggerDoc starts from the defaults supplied by DocumentationConfig, then
 * processControllerRequestMappingMethod fills in the summary, responses, parameters and media
 * types for each mapping. Java types are translated by getTypeInfoForType into TypeInfo records
 * holding a type and format, an array item type, or a reference. Custom classes are registered
 * once in the doc's definitions map by getRefForType, which reads their bean properties and
 * recurses back into getTypeInfoForType. The ApiDoc being built is the shared state: its paths,
 * parameters and definitions maps are filled in place by the helpers during a single getSwaggerDoc
 * call.
 */
package com.ralnoro.aml.services.rest.documentation;

import com.ralnoro.aml.services.rest.documentation.annotations.ApiBody;
import com.ralnoro.aml.services.rest.documentation.annotations.ApiParam;
import com.ralnoro.aml.services.rest.documentation.annotations.Param;
import com.ralnoro.aml.services.rest.documentation.domain.ApiDefinition;
import com.ralnoro.aml.services.rest.documentation.domain.ApiDefinitionProperty;
import com.ralnoro.aml.services.rest.documentation.domain.ApiDoc;
import com.ralnoro.aml.services.rest.documentation.domain.ApiItems;
import com.ralnoro.aml.services.rest.documentation.domain.ApiOperation;
import com.ralnoro.aml.services.rest.documentation.domain.ApiParameter;
import com.ralnoro.aml.services.rest.documentation.domain.ApiPath;
import com.ralnoro.aml.services.rest.documentation.domain.ApiResponse;
import com.ralnoro.aml.services.rest.documentation.domain.ApiSchema;
import com.ralnoro.commons.rest.util.ResourceCollection;

import java.beans.PropertyDescriptor;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.ValueConstants;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.condition.ConsumesRequestCondition;
import org.springframework.web.servlet.mvc.condition.ProducesRequestCondition;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * Spring bean that rebuilds the documentation on every getSwaggerDoc call. Nothing in this class
 * caches results, so each call re-scans all handler methods, starting from whatever
 * createApiDocWithDefaults returns.
 */
@Service
public class DocumentationService {
	
	/**
	 * Prefix for references to shared parameter entries kept in apiDoc.getParameters(); for
	 * example, a common parameter named "limit" is referred to as "#/parameters/limit".
	 */
	private static final String PARAMETERS_REFERENCE_PREFIX = "#/parameters/";
	/**
	 * Prefix for references into apiDoc.getDefinitions(); a class Foo registered by getRefForType
	 * is referred to as "#/definitions/Foo".
	 */
	private static final String DEFINITIONS_REFERENCE_PREFIX = "#/definitions/";
	
	private final Logger _log = LogManager.getLogger(DocumentationService.class);
	
	/**
	 * Supplies every registered request mapping and its handler method; it is set once, in the
	 * constructor.
	 */
	private RequestMappingHandlerMapping handlerMapping;
	
	/**
	 * Field-injected, so it is only populated after construction; getSwaggerDoc and
	 * setRequestParam both dereference it.
	 */
	@Autowired
	private DocumentationConfig documentationConfig;
	
	
	@Autowired
	public DocumentationService(RequestMappingHandlerMapping handlerMapping) {
		this.handlerMapping = handlerMapping;
	}
	
	/**
	 * Each (mapping, HTTP method) pair produces one operation. A mapping that declares no HTTP
	 * methods has an empty method set, so the inner loop never runs and that mapping is left out
	 * of the document.
	 */
	public ApiDoc getSwaggerDoc() {
		ApiDoc apiDoc = documentationConfig.createApiDocWithDefaults();
		
		// maintain a map of path to ApiPath
		Map<String, ApiPath> paths = apiDoc.getPaths();
		
		// get all configured handler methods
		Map<RequestMappingInfo, HandlerMethod> handlerMethods = handlerMapping.getHandlerMethods();
		
		for (Map.Entry<RequestMappingInfo, HandlerMethod> entry : handlerMethods.entrySet()) {
			HandlerMethod handlerMethod = entry.getValue();
			RequestMappingInfo mappingInfo = entry.getKey();
			
			// One mapping can declare several URL patterns, and all of them receive the same
			// operation object.
			Set<String> pattern = mappingInfo.getPatternsCondition().getPatterns();
			Set<RequestMethod> httpMethods = mappingInfo.getMethodsCondition().getMethods();
			Method javaMethod = handlerMethod.getMethod();
			
			for (RequestMethod httpMethod : httpMethods) {
				// build documentation for a controller operation
				processControllerRequestMappingMethod(apiDoc, paths, mappingInfo, pattern, javaMethod, httpMethod);
			}
		}
		
		return apiDoc;
	}

	/**
	 * Collects one ApiPath for each non-ignored pattern, creating any that are missing, then
	 * builds a single ApiOperation and attaches that same instance to each of them. The operation
	 * is attached before its responses, parameters and media types are filled in; this works only
	 * because the later steps mutate the shared instance in place.
	 */
	protected void processControllerRequestMappingMethod(ApiDoc apiDoc,	Map<String, ApiPath> paths, RequestMappingInfo mappingInfo, Set<String> pattern, Method javaMethod, RequestMethod httpMethod) {		
		ApiPath apiPath = null;
		List<ApiPath> apiPaths = new ArrayList<>();
		
		// The project's own ApiDoc annotation is written fully qualified because the domain ApiDoc
		// class is imported. It may be null, and every use below checks for that.
		com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc apiDocAnnotation = javaMethod.getAnnotation(com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc.class);
		
		for (String uri : pattern) {
			// The annotation's ignoreDocumentation flag applies to the method as a whole, so it
			// skips every pattern; the ignore list from the config is checked per URI.
			if (isIgnoredApi(uri, apiDocAnnotation)) continue;
			
			apiPath = paths.get(uri);
			
			if (apiPath == null) {
				apiPath = new ApiPath();
				
				// if base controller uri is empty yet, set it to "/"
				// we need to do this because we need the path entry in the paths map
				// to add the Api operation
		        if (uri == null || uri.length() == 0) {
		            uri = "/";
		        }
				
		        paths.put(uri, apiPath);
			}
			apiPaths.add(apiPath);
		}
		
		// apiPath holds the last non-ignored path. It stays null only when every pattern was
		// ignored or the set was empty, and in that case no operation is built.
		if (apiPath == null) return;
		
		ApiOperation operation = new ApiOperation();
		// Defaults are the method name for the summary and the declaring class plus method for the
		// description, e.g. "FooController.list" qualified with its package. Annotation values
		// replace these defaults only when they are non-empty.
		String summary = javaMethod.getName();
		String description = javaMethod.getDeclaringClass().getName() + "." + javaMethod.getName();
		
		if (apiDocAnnotation != null) {
			if (StringUtils.isNotEmpty(apiDocAnnotation.value())) summary = apiDocAnnotation.value();
			if (StringUtils.isNotEmpty(apiDocAnnotation.desc())) description = apiDocAnnotation.desc();
		}
		
		operation.setSummary(summary);
		operation.setDescription(description);
		
		for (ApiPath documentedPath : apiPaths) {
			// If another handler was already registered for the same path and HTTP method,
			// setHttpMethod replaces its operation with this one.
			setHttpMethod(httpMethod, documentedPath, operation);
		}
		
		// Parameter annotations are indexed by argument position, in parallel with
		// genericParameterTypes; setParameterInfo relies on the same index into both arrays.
		Annotation[][] annotations = javaMethod.getParameterAnnotations();
		Type[] genericParameterTypes = javaMethod.getGenericParameterTypes();
		Type genericReturnType = javaMethod.getGenericReturnType();

		//Return info
		setResponseInfo(apiDoc, genericReturnType, javaMethod, operation, apiDocAnnotation);
		
		//Parameter info
		setParameterInfo(operation, annotations, genericParameterTypes, apiDoc, apiDocAnnotation);
		
		// controller level Mapping produces, consumes, etc
		setProducesConsumesMediaTypes(mappingInfo, operation);
	}
	
	/**
	 * The ignore list is matched by substring, so an entry "/error" also hides "/errors/list". The
	 * annotation's opt-out is checked after the list.
	 */
	private boolean isIgnoredApi(String uri, com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc apiDocAnnotation) {
		for (String ignoredApi : DocumentationConfig.getIgnoredApis()) {
			if (uri.contains(ignoredApi)) {
				return true;
			}
		}
		if (apiDocAnnotation != null && apiDocAnnotation.ignoreDocumentation()) {
			return true;
		}
		return false;
	}

	/**
	 * Copies the media types declared in the mapping's produces and consumes conditions as strings
	 * such as "application/json". A mapping that declares none adds nothing.
	 */
	private void setProducesConsumesMediaTypes(RequestMappingInfo mappingInfo, ApiOperation operation) {
		ProducesRequestCondition producesRequestCondition = mappingInfo.getProducesCondition();
		Set<MediaType> mediaTypes = producesRequestCondition.getProducibleMediaTypes();
		
		ConsumesRequestCondition consumesRequestCondition = mappingInfo.getConsumesCondition();
		Set<MediaType> consumesMediaTypes = consumesRequestCondition.getConsumableMediaTypes();
		
		if (!mediaTypes.isEmpty()) {
			for (MediaType mediaType : mediaTypes) {
				operation.getProduces().add(mediaType.toString());
			}
		}
		if (!consumesMediaTypes.isEmpty()) {
			for (MediaType mediaType : consumesMediaTypes) {
				operation.getConsumes().add(mediaType.toString());
			}
		}
	}

	private void setParameterInfo(ApiOperation operation, Annotation[][] annotations, Type[] paramTypesGeneric, ApiDoc apiDoc, com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc apiDocAnnotation) {
		for (int annIndex = 0; annIndex < annotations.length; annIndex++) {
			Annotation[] anns = annotations[annIndex];
			
			ApiParameter apiParam = null;
			
			for (Annotation annotation : anns) {
				if ((annotation instanceof RequestParam || annotation instanceof PathVariable || annotation instanceof ApiParam || annotation instanceof RequestBody || annotation instanceof ApiBody) && apiParam == null) {
					// one parameter entry per method argument
					apiParam = new ApiParameter();
					
					// The parameter list is created lazily, so an operation with no documented
					// arguments keeps a null list.
					if (operation.getParameters() == null) {
						operation.setParameters(new ArrayList<>());
					}
					operation.getParameters().add(apiParam);
				}
				
				if (annotation instanceof ApiParam) {
					String description = ((ApiParam)annotation).value();
					apiParam.setDescription(description);
					
					String defaultValue = ((ApiParam)annotation).defaultValue();
					if (StringUtils.isNotEmpty(defaultValue)) {
						apiParam.setDefaultValue(defaultValue);
					}
				}
				else if (annotation instanceof ApiBody) {
					String description = ((ApiBody)annotation).value();
					apiParam.setDescription(description);
				}
				else if (annotation instanceof RequestBody) {
					// use declared param type as the body schema type
					setBodyParam(paramTypesGeneric[annIndex], apiDoc, apiParam);
				}
				else if (annotation instanceof RequestParam || annotation instanceof PathVariable) {
					if(annotation instanceof RequestParam) {
						// The argument index is passed so that an unnamed request parameter can
						// receive a positional name.
						setRequestParam(paramTypesGeneric[annIndex], annIndex, apiDoc, apiParam, (RequestParam)annotation, apiDocAnnotation);
					}
					else if(annotation instanceof PathVariable) {
						setPathParam(paramTypesGeneric[annIndex], apiDoc, apiParam, (PathVariable)annotation);
					}
				}
			}
		}
	}

	/**
	 * The name comes from value(), or falls back to "arg" plus the argument index, so an unnamed
	 * third argument becomes "arg2".
	 */
	private void setRequestParam(Type type, int parameterIndex, ApiDoc apiDoc, ApiParameter apiParam, RequestParam annotation, com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc apiDocAnnotation) {
		RequestParam paramAnnotation = annotation;
		if (StringUtils.isNotEmpty(paramAnnotation.value())) {
			apiParam.setName(paramAnnotation.value());
		}
		else {
			apiParam.setName("arg"+ parameterIndex);
		}
		
		boolean useReference = false;
		// A shared parameter is used only when the argument has no description of its own and the
		// method's annotation opts in through a Param with includeCollectionParams. On a name
		// match in the config's common parameters, that definition is copied into the doc's
		// parameters map, and this argument becomes a bare $ref to it.
		if (StringUtils.isEmpty(apiParam.getDescription()) && shouldIncludeDefaultCollectionParameters(apiDocAnnotation)) {
			String name = apiParam.getName();
			if(StringUtils.isNotEmpty(name)) {
				ApiParameter commonParam = documentationConfig.getCommonApiParameters().get(name);
				if (commonParam != null) {
					apiDoc.getParameters().put(name, commonParam);
					
					// refer to common parameter defined at #/parameters/{name}
					apiParam.set$ref(PARAMETERS_REFERENCE_PREFIX + name);
					useReference = true;
					
					// attribute name and $ref cannot be set together in the parameter
					apiParam.setName(null);
				}
			}
		}
		
		// Without a shared reference, the parameter is described inline: it is a query parameter
		// whose required flag is copied from @RequestParam.
		if (!useReference) {
			apiParam.setIn("query");
			apiParam.setRequired(paramAnnotation.required());
			
			Type paramType = type;
			String nameForType = null;
			
			// For example, Long maps to integer/int64, and List<String> maps to array with string
			// items.
			TypeInfo typeInfoForType = getTypeInfoForType(paramType, apiDoc);
			if( typeInfoForType != null) {
				nameForType = typeInfoForType.type;
			}
			
			if (nameForType == null) {
				getLogger().error("No type name found: " + paramType);
			}
			apiParam.setType(nameForType);
			apiParam.setFormat(typeInfoForType.format);

			// A MultipartFile argument maps to "file", and its location is switched from query to
			// formData.
			if ("file".equals(nameForType)) {
				apiParam.setIn("formData");
			}
			else if ("array".equals(nameForType)) {
				// Only the element's type and format are copied onto the parameter's items.
				TypeInfo itemTypeInfo = typeInfoForType.items;
				
				ApiItems items = new ApiItems();
				items.setType(itemTypeInfo.type);
				items.setFormat(itemTypeInfo.format);
				apiParam.setItems(items);
			}
			
			// An unmapped type is logged and falls back to "string".
			if (apiParam.getType() == null) {
				getLogger().error("No type defined: " + apiParam.getName());
				apiParam.setType("string"); // we need to tell Swagger a type if we don't have one
			}
			
			String defaultValue = paramAnnotation.defaultValue();
			// Spring's @RequestParam uses ValueConstants.DEFAULT_NONE to mean "no default", so
			// that value is skipped along with the empty string.
			if (!"".equals(defaultValue) && !ValueConstants.DEFAULT_NONE.equals(defaultValue)) {
				// set defaultValue only when it hasn't been set by an @ApiParam
				if (apiParam.getDefaultValue() == null) {
					apiParam.setDefaultValue(defaultValue);
				}
			}
			// Default values arrive as strings and are converted so that the document emits a JSON
			// boolean or number; for example, "25" on an integer parameter becomes 25L.
			// Boolean.valueOf yields false for anything but "true" in any case. A non-numeric
			// default on an integer parameter throws NumberFormatException, which propagates out
			// of getSwaggerDoc.
			if (apiParam.getDefaultValue() != null) {
				if ("boolean".equals(apiParam.getType())) {
					apiParam.setDefaultValue(Boolean.valueOf(apiParam.getDefaultValue().toString()));
				} 
				else if ("integer".equals(apiParam.getType())) {
					apiParam.setDefaultValue(Long.valueOf(apiParam.getDefaultValue().toString()));
				}
			}
		}
	}

	/**
	 * Returns true as soon as any Param in params() sets includeCollectionParams. A missing
	 * annotation or an empty array yields false.
	 */
	private boolean shouldIncludeDefaultCollectionParameters(com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc apiDocAnnotation) {
		boolean includeCollectionParams = false;
		
		if(apiDocAnnotation != null && apiDocAnnotation.params() != null) {
			for(Param param : apiDocAnnotation.params()) {
				if(param.includeCollectionParams()) {
					includeCollectionParams = true;
					break;
				}
			}
		}
		
		return includeCollectionParams;
	}

	/**
	 * The name is taken from value() exactly as written, and path parameters are always marked
	 * required. Only the type is set, so a Long id is documented as integer without its int64
	 * format.
	 */
	private void setPathParam(Type type, ApiDoc apiDoc, ApiParameter apiParam, PathVariable annotation) {
		PathVariable pathVariable = annotation;
		apiParam.setName(pathVariable.value());
		apiParam.setIn("path");
		apiParam.setRequired(true);
		
		Type paramType = type;
		TypeInfo typeInfo = getTypeInfoForType(paramType, apiDoc);
		if(typeInfo != null) {
			apiParam.setType(typeInfo.type);
		}
	}
	
	/**
	 * Name and location are both fixed to "body". The schema follows the declared argument type,
	 * and when no type info is found (raw ResponseEntity, void) the schema is left empty.
	 */
	private void setBodyParam(Type type, ApiDoc apiDoc, ApiParameter apiParam) {
		apiParam.setName("body");
		apiParam.setIn("body");
		apiParam.setRequired(true);
		
		Type paramType = type;
		if (paramType != null) {
			// make a schema under the parameters
			ApiSchema schema = new ApiSchema();
			apiParam.setSchema(schema);
			
			// set schema info based on type
			TypeInfo typeInfoForType = getTypeInfoForType(paramType, apiDoc);
			
			if(typeInfoForType != null) {
				setSchemaTypeInfo(typeInfoForType, schema);
			}
		}
	}

	private void setResponseInfo(ApiDoc apiDoc, Type genericReturnType, Method javaMethod, ApiOperation operation, com.ralnoro.aml.services.rest.documentation.annotations.ApiDoc apiDocAnnotation) {
		ResponseStatus responseStatus = javaMethod.getAnnotation(ResponseStatus.class);
		String responseCode = "200";
		String responseDescription = "Success";
		
		if (responseStatus != null) {
			responseCode = responseStatus.value().toString();
			if (StringUtils.isNotEmpty(responseStatus.reason())) {
				responseDescription = responseStatus.reason();
			}
		}
		
		// A 201 code always gets the description "Created", even when @ResponseStatus gives a
		// reason.
		if (responseCode.equals("201")) {
			responseDescription = "Created";
		}
		
		ApiResponse apiResponse = new ApiResponse();
		
		// The response is registered before its schema is set; the schema is then attached to the
		// same object that is already in the map.
		operation.getResponses().put(responseCode, apiResponse);
		
		apiResponse.setDescription(responseDescription);

		// ResponseEntity<Foo> is unwrapped to Foo. void, Void and a raw ResponseEntity give null,
		// leaving the response without a schema.
		TypeInfo typeInfoForType = getTypeInfoForType(genericReturnType, apiDoc);
		if( typeInfoForType != null) {
			// make a schema under the response
			ApiSchema schema = new ApiSchema();
			apiResponse.setSchema(schema);
			
			// set schema info based on type
			setSchemaTypeInfo(typeInfoForType, schema);
		}
		
		// The code is taken from statusCode() when it is non-empty, otherwise from the HttpStatus
		// number, so NOT_FOUND becomes "404". The description falls back to the reason phrase,
		// e.g. "Not Found". When the code matches the primary one, the existing response is reused
		// so it keeps the return-type schema unless the annotation gives a type. Otherwise a new
		// response replaces whatever was stored at that code.
		if (apiDocAnnotation != null && apiDocAnnotation.responses() != null) {
			for (com.ralnoro.aml.services.rest.documentation.annotations.ApiResponse response : apiDocAnnotation.responses()) {
				String annotationResponseCode = response.statusCode();
				
				HttpStatus status = response.value();
				if (StringUtils.isEmpty(annotationResponseCode)) {
					annotationResponseCode = String.valueOf(status.value());
				}
				
				responseDescription = response.desc();
				if (StringUtils.isEmpty(responseDescription)) {
					responseDescription = status.getReasonPhrase();
				}
				
				ApiResponse annotationApiResponse;
				if (annotationResponseCode.equals(responseCode)) {
					annotationApiResponse = apiResponse;
				}
				else {
					annotationApiResponse = new ApiResponse();
				}
				
				operation.getResponses().put(annotationResponseCode, annotationApiResponse);
				
				annotationApiResponse.setDescription(responseDescription);
				
				// A type of void.class leaves this response without a schema.
				if (response.type() != null && response.type() != void.class) {
					Type responseType = getResponseType(response.type(), response.genericType());
					
					typeInfoForType = getTypeInfoForType(responseType, apiDoc);
					if ( typeInfoForType != null) {
						// make a schema under the response
						ApiSchema schema = new ApiSchema();
						annotationApiResponse.setSchema(schema);
						
						// set schema info based on type
						setSchemaTypeInfo(typeInfoForType, schema);
					}
				}
			}
		}
	}

	/**
	 * Combines an annotation's raw and generic class into a synthetic ParameterizedType. For
	 * example, (List.class, Foo.class) is then handled like a declared List<Foo> by
	 * getTypeInfoForType and getContainedTypeForGeneric. Only one type argument is supported. The
	 * result is null when the raw class is null or void, and the raw class itself when the generic
	 * class is null or void.
	 */
	private Type getResponseType(final Class rawType, final Class genericType) {
		Type type = null;
		
		if (rawType != null && rawType != void.class) {
			if (genericType != null && genericType != void.class) {
				type = new ParameterizedType() {
					@Override
					public Type[] getActualTypeArguments() {
						return new Type[] {genericType};
					}
					@Override
					public Type getRawType() {
						return rawType;
					}
					@Override
					public Type getOwnerType() {
						return null;
					}
				};
			}
			else {
				type = rawType;
			}
		}
		
		return type;
	}

	/**
	 * getTypeInfoForType sets ref only when type is null. The schema therefore gets either a type
	 * and format, plus items for arrays, or a single $ref into the definitions.
	 */
	private void setSchemaTypeInfo(TypeInfo typeInfoForType, ApiSchema schema) {
		if (typeInfoForType.type != null) {
			schema.setType(typeInfoForType.type);
			schema.setFormat(typeInfoForType.format);
		}
		if (typeInfoForType.ref != null) {
			schema.set$ref(DEFINITIONS_REFERENCE_PREFIX + typeInfoForType.ref);
		}
		if (typeInfoForType.items != null) {
			// schema type is an array
			ApiItems apiItems = new ApiItems();
			schema.setItems(apiItems);
			
			apiItems.setType(typeInfoForType.items.type);
			apiItems.setFormat(typeInfoForType.items.format);
			
			if (typeInfoForType.items.ref != null) {
				apiItems.set$ref(DEFINITIONS_REFERENCE_PREFIX + typeInfoForType.items.ref);
			}
		}
	}

	/**
	 * Maps the enum name to its slot on the path. OPTIONS and TRACE have no slot and are dropped,
	 * and setting a slot replaces any operation already stored there.
	 */
	private void setHttpMethod(RequestMethod httpMethod, ApiPath apiPath, ApiOperation operation) {
		String methodName = httpMethod.name();
		
		if (methodName.equals("GET")) {
			apiPath.setGet(operation);
		}
		else if (methodName.equals("PUT")) {
			apiPath.setPut(operation);
		}
		else if (methodName.equals("POST")) {
			apiPath.setPost(operation);
		}
		else if (methodName.equals("DELETE")) {
			apiPath.setDelete(operation);
		}
		else if (methodName.equals("PATCH")) {
			apiPath.setPatch(operation);
		}
		else if (methodName.equals("HEAD")) {
			apiPath.setHead(operation);
		}
	}

	/**
	 * 
	 * @return The ref to the new docType
	 */
	private String getRefForType(Type documentedType, ApiDoc apiDoc, Type genericContainedType) {
		// Definitions are keyed by simple name, so two classes with the same simple name in
		// different packages share the entry that was registered first.
		String simpleName = ((Class<?>) documentedType).getSimpleName();
		simpleName = getNiceDocTypeName(simpleName);
		
		ApiDefinition apiDefinition = apiDoc.getDefinitions().get(simpleName);
		
		// The definition is stored before its properties are scanned. A self-referencing class,
		// such as Node with a Node property, then finds its entry on the nested call and returns
		// its name without recursing forever.
		if (apiDefinition == null) {
			apiDefinition = new ApiDefinition();
			apiDoc.getDefinitions().put(simpleName, apiDefinition);
			
			apiDefinition.setType("object");
			
			Class<?> instanceClass = null;
			
			try {
				// Instantiation needs an accessible no-arg constructor. If it fails, the
				// definition keeps only its "object" type and has no properties.
				Object instance = ((Class<?>) documentedType).newInstance();
				instanceClass = instance.getClass();
			}
			catch (InstantiationException | IllegalAccessException e) {
			}
			
			if (instanceClass != null) {
				PropertyDescriptor[] propertyDescriptors = PropertyUtils.getPropertyDescriptors(instanceClass);
				
				for (PropertyDescriptor propertyDescriptor : propertyDescriptors) {
					String name = propertyDescriptor.getName();
					// Skips the "class" pseudo-property that comes from getClass().
					if(!name.equals("class")) {
						if (propertyDescriptor.getReadMethod() != null) {
							Type type = propertyDescriptor.getReadMethod().getGenericReturnType();
							
							// The generic form of the owning class is passed along so that a
							// property typed with one of its type variables can be resolved. For
							// example, a List<T> property inside Page<Foo> is documented with Foo
							// items.
							TypeInfo typeInfoForType = getTypeInfoForType(type, apiDoc, genericContainedType);
							
							ApiDefinitionProperty property = new ApiDefinitionProperty();
							apiDefinition.getProperties().put(name, property);
							
							property.setDescription(null);
							
							setTypeInfoForProperty(typeInfoForType, property);
						}
						else {
							getLogger().debug("Non property getter: "+simpleName+"#"+name);
						}
					}
				}
			}
			else {
				getLogger().debug("Could not instantiate object to get properties: " + simpleName);
			}
		}
		
		return simpleName;
	}

	/**
	 * Same mapping as setSchemaTypeInfo, applied to a definition property: either a type and
	 * format, with items for arrays, or a $ref.
	 */
	private void setTypeInfoForProperty(TypeInfo typeInfoForType, ApiDefinitionProperty property) {
		if (typeInfoForType.type != null) {
			property.setType(typeInfoForType.type);
			property.setFormat(typeInfoForType.format);
		}
		if (typeInfoForType.ref != null) {
			property.set$ref(DEFINITIONS_REFERENCE_PREFIX + typeInfoForType.ref);
		}
		if (typeInfoForType.items != null) {
			// property type is an array
			ApiItems apiItems = new ApiItems();
			property.setItems(apiItems);
			
			apiItems.setType(typeInfoForType.items.type);
			apiItems.setFormat(typeInfoForType.items.format);
			
			if (typeInfoForType.items.ref != null) {
				apiItems.set$ref(DEFINITIONS_REFERENCE_PREFIX + typeInfoForType.items.ref);
			}
		}
	}

	
	/**
	 * Intermediate mapping result: type and format for scalars, "array" plus an element TypeInfo
	 * in items for collections, or ref holding a definitions key for custom classes.
	 */
	private class TypeInfo {
		public String type;
		public String format;
		public TypeInfo items;
		public String ref;
	}
	
	/**
	 * Variant with no enclosing generic context, so type variables in collection elements resolve
	 * to plain "object".
	 */
	private TypeInfo getTypeInfoForType(Type classTypeType, ApiDoc apiDoc) {
		return getTypeInfoForType(classTypeType, apiDoc, null);
	}
	
	/**
	 * Steps, in order: unwrap ResponseEntity<X> to X; return null for a raw ResponseEntity, void
	 * or Void; resolve the raw class. Then map collections, maps and arrays to "array" and recurse
	 * for the element, map known scalar classes directly, and register any other class as a
	 * definition.
	 */
	private TypeInfo getTypeInfoForType(Type classTypeType, ApiDoc apiDoc, Type parameterizedContainedType) {
		// save the original var for logging
		Type originalClassTypeType = classTypeType;
		
		String type = null;
		String format = null;
		TypeInfo items = null;
		String ref = null;
		
		Class<?> classType = null;
		
		// Only one ResponseEntity layer is removed, so ResponseEntity<List<Foo>> continues as
		// List<Foo>.
		if (classTypeType instanceof ParameterizedType) {
			Type rawType = ((ParameterizedType) classTypeType).getRawType();
			if (rawType instanceof Class) {
				if (rawType == ResponseEntity.class) {
					classTypeType = getContainedTypeForGeneric(classTypeType);
				}
			}
		}
		else if (classTypeType instanceof Class) {
			if (classTypeType == ResponseEntity.class) {
				return null;
			}
		}
		
		if (classTypeType == null) {
			getLogger().error("getTypeInfoForType: No type found for: " + originalClassTypeType);
		}
		
		if(classTypeType.equals(void.class) || classTypeType == Void.class) {
			return null;
		}
		else {
			if (classTypeType instanceof ParameterizedType) {
				Type rawType = ((ParameterizedType) classTypeType).getRawType();
				if (rawType instanceof Class) {
					classType = (Class<?>) rawType;
				}
			}
			else if (classTypeType instanceof Class) {
				classType = (Class<?>) classTypeType;
			}
			else {
				getLogger().debug("Undefined contained type: " + originalClassTypeType);
			}
		
			// Type variables without context, and wildcards, have no class and are documented as a
			// plain object.
			if(classType == null) {
				type = "object";
				TypeInfo returnType = new TypeInfo();
				returnType.type = type;
				return returnType;
			}
			// Maps are documented as arrays too, with the first type argument as the item type;
			// Map<String, Foo> therefore becomes an array of string.
			if(classType == List.class || classType == Map.class || classType.isArray() || List.class.isAssignableFrom(classType) || Map.class.isAssignableFrom(classType)) {
				//member is a list, map or array
				type = "array";
				
				Type innerType = null;
				
				if (List.class.isAssignableFrom(classType)) {
					innerType = getContainedTypeForGeneric(classTypeType);
				}
				if (Map.class.isAssignableFrom(classType)) {
					innerType = getContainedTypeForGeneric(classTypeType);
				}
				if(classType.isArray()) {
					innerType = classType.getComponentType();
				}
				
				// A raw List or Map has no type argument, so its items fall back to "object". An
				// array always has a component type.
				if(innerType == null) {
					TypeInfo empty = new TypeInfo();
					empty.type = "object";
					items = empty;
				}
				else {
					// The element is a type variable, as in a List<T> property of a generic class.
					// It can be resolved only through the generic form of the owning class passed
					// in by getRefForType.
					if (innerType instanceof TypeVariable) {

						Type containedTypeForGeneric = null;
	
						//If we have an inner TypeVariable, check if the resource collection is being returned, if so we won't have the type information
						//else we will so get the type from the class type type
						if(parameterizedContainedType != null && parameterizedContainedType instanceof ParameterizedType) {
							ParameterizedType pt = (ParameterizedType)parameterizedContainedType;
							
							//check if we have a collection
							if(pt.getRawType() != ResourceCollection.class) {
								containedTypeForGeneric = getContainedTypeForGeneric(parameterizedContainedType);
							}
						}
						
						// When nothing was resolved, recursing on the bare type variable yields
						// items of type "object".
						if(containedTypeForGeneric != null) {
							items = getTypeInfoForType(containedTypeForGeneric, apiDoc);
						} else {
							items = getTypeInfoForType(innerType, apiDoc);
						}
					}
					else {
						items = getTypeInfoForType(innerType, apiDoc);
					}
				}
			}
			else if (classType == Long.class || classType == long.class) {
				type = "integer";
				format = "int64";
			}
			else if (classType == Integer.class || classType == int.class) {
				type = "integer";
				format = "int32";
			}
			else if (classType == Double.class || classType == double.class || classType == BigDecimal.class || classType == Float.class || classType == float.class) {
				type = "number";
				format = "double";
			}
			else if (classType == Boolean.class || classType == boolean.class) {
				type = "boolean";
			}
			else if (classType == String.class) {
				type = "string";
			}
			else if (classType == Date.class) {
				// Dates are documented as strings with the "date" format.
				type = "string";
				format = "date";
			}
			else if (classType == MultipartFile.class) {
				type = "file";
			}
			else {
				// reference a complex (custom) DataType
				String refName = getRefForType(classType, apiDoc, classTypeType);
				
				refName = getNiceDocTypeName(refName);
				
				ref = refName;
				
				if (ref == null) {
					getLogger().error("No reference found for type: " + classType);
				}
			}
		}
		
		// For an array the result has type "array" and items, with null format and ref. For a
		// custom class only ref is set.
		TypeInfo returnType = new TypeInfo();
			
		returnType.type = type;
		returnType.format = format;
		returnType.items = items;
		returnType.ref = ref;
		
		return returnType;
	}


	private String getNiceDocTypeName(String refName) {
		if (refName != null && refName.endsWith("")) {
			refName = StringUtils.removeEnd(refName, "");
		}
		return refName;
	}

	
	/**
	 * ResponseEntity<..> will always have a contained generic 
	 * but it is contained in an array of 'actual type arguments'
	 * for the generic <..>
	 */
	private Type getContainedTypeForGeneric(Type returnTypes) {
		// Returns only the first type argument, so List<Foo> gives Foo and Map<K, V> gives K.
		// Anything that is not a ParameterizedType gives null; this is also used for List and Map,
		// not only ResponseEntity.
		Type containedType = null;
		
		if (returnTypes != null) {
			if (returnTypes instanceof ParameterizedType) {
				ParameterizedType pt = (ParameterizedType)returnTypes;
				Type[] actualTypeArguments = pt.getActualTypeArguments();
				for (Type atp : actualTypeArguments) {
					containedType = atp;
					break;
				}
			}
		}
		return containedType;
	}
	
	/**
	 * All logging in this class goes through this accessor.
	 */
	protected Logger getLogger() {
		return _log;
	}

}
