/*
 * Empty class that declares no fields or methods.
 */
package com.fenvoza.healthcmmunication.app.common.base;

public class JsonUtil {
}
