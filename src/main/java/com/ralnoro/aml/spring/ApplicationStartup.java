package com.ralnoro.aml.spring;

import com.ralnoro.aml.ApplicationException;
import com.ralnoro.aml.constants.ApplicationConstants;
import com.ralnoro.aml.service.ConfigurationService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class ApplicationStartup implements ApplicationListener<ContextRefreshedEvent> {
	@Autowired
	private ConfigurationService configService;

	private String getDataBaseProperty() {

		return configService.getDatabaseProperty();
	}

	@Override
	public void onApplicationEvent(final ContextRefreshedEvent event) {
		// ContextRefreshedEvent can fire more than once, for example on a refresh or from a child
		// context. The check for the unset type (0) sets the type only the first time. After a
		// failure the type stays unset, so the next refresh tries again.
		if (ApplicationConstants.getKcDbType() == 0) {
			String dataBaseProperty = getDataBaseProperty();
			try {
				ApplicationConstants.setKcDbType(dataBaseProperty);
			} catch (ApplicationException e) {
				e.printStackTrace();
			}

		}

	}

}
