/*
 * Adds nothing to BaseRespondBean; it is a concrete type for responses that carry only the base
 * fields.
 */
package com.solrefen.bean;

public class CommonRespondBean extends BaseRespondBean {

}
