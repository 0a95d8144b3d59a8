/* Stand-in for the platform's REST API metadata library (not served by any registry). */
package com.ralnoro.commons.rest.apimeta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;
import org.springframework.stereotype.Controller;
import org.springframework.util.ClassUtils;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * Metadata of the application's REST API: the names of its top-level resources, i.e. the paths
 * that the REST controllers are mapped to at class level (without the leading '/').
 */
public final class ApiMeta {

	private static final String BASE_PACKAGE = "com.ralnoro";

	private static ApiMeta instance;

	private final List<String> resources;

	private ApiMeta(List<String> resources) {
		this.resources = Collections.unmodifiableList(resources);
	}

	/**
	 * The metadata, read on the first call from the controllers found on the class path.
	 */
	public static synchronized ApiMeta getInstance() throws IOException {
		if (instance == null) {
			instance = new ApiMeta(findResources());
		}
		return instance;
	}

	public List<String> getResources() {
		return resources;
	}

	private static List<String> findResources() throws IOException {
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false);
		scanner.addIncludeFilter(new AnnotationTypeFilter(Controller.class));
		TreeSet<String> names = new TreeSet<String>();
		ClassLoader loader = ApiMeta.class.getClassLoader();
		for (BeanDefinition candidate : scanner.findCandidateComponents(BASE_PACKAGE)) {
			Class<?> type;
			try {
				type = ClassUtils.forName(candidate.getBeanClassName(), loader);
			}
			catch (ClassNotFoundException e) {
				throw new IOException("Cannot load controller " + candidate.getBeanClassName(), e);
			}
			RequestMapping mapping = type.getAnnotation(RequestMapping.class);
			if (mapping == null) {
				continue;
			}
			for (String path : mapping.value()) {
				String name = path.startsWith("/") ? path.substring(1) : path;
				int slash = name.indexOf('/');
				if (slash >= 0) {
					name = name.substring(0, slash);
				}
				if (name.length() > 0 && name.indexOf('{') < 0) {
					names.add(name);
				}
			}
		}
		return new ArrayList<String>(names);
	}
}
