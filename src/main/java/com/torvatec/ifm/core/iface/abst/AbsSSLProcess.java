/*
 * Declares one hook, initSSL, for subclasses to implement; it may throw any Exception.
 */
package com.torvatec.ifm.core.iface.abst;

public abstract  class AbsSSLProcess {

    public abstract void initSSL() throws Exception;

}
