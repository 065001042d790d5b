/*
 * Turns Apollo configuration change notifications into a Spring Cloud EnvironmentChangeEvent that
 * carries the changed keys. Spring stores the application context through setApplicationContext,
 * and onChange later publishes the event through that stored context, so the context must be set
 * before any change arrives.
 */
package com.calnelor.phoenix.oss.apollo;

import com.ctrip.framework.apollo.model.ConfigChangeEvent;
import com.ctrip.framework.apollo.spring.annotation.ApolloConfigChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.cloud.context.environment.EnvironmentChangeEvent;
import org.springframework.cloud.context.scope.refresh.RefreshScope;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class FileAutoRefreshConfig  implements ApplicationContextAware {

	protected final Logger logger = LoggerFactory.getLogger(this.getClass());

	ApplicationContext applicationContext;

	private RefreshScope refreshScope;

	@ApolloConfigChangeListener
	public void onChange(ConfigChangeEvent changeEvent) {
		logger.info("begin refreshing  properties!");
		// The guard only affects logging.
		if (changeEvent.changedKeys() != null) {
			logger.info("changedKeys: " + changeEvent.changedKeys().toString());
		}
		// Listeners for EnvironmentChangeEvent in the application context receive exactly the key
		// set Apollo reported.
		applicationContext.publishEvent(new EnvironmentChangeEvent(changeEvent.changedKeys()));
		logger.info("end Refreshing  properties!");
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		// Spring calls this during bean initialisation, which fills the field that onChange reads.
		this.applicationContext = applicationContext;

	}

}
