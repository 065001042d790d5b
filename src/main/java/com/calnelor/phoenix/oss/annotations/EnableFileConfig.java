/*
 * Annotating a Spring configuration class with this makes Spring process
 * PhoenixFileConfigImportSelector through @Import; it has no attributes.
 */
package com.calnelor.phoenix.oss.annotations;

import com.calnelor.phoenix.oss.selectors.PhoenixFileConfigImportSelector;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.context.annotation.Import;

/**
 * RUNTIME retention lets Spring read the annotation by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Documented
@Import({PhoenixFileConfigImportSelector.class})
public @interface EnableFileConfig {

}
