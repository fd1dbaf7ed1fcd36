/*
 * Base for services needing a network check and a one-id request.
 */
package com.reyun.solar.engine.net.api;

public abstract class BaseApi {
    public abstract boolean isCanUseNetWork();

    public abstract void requetOneID();
}
