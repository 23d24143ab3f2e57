/*
 * Carries no data, so an instance conveys only its type.
 */
package com.fenvorix.zjz.bean;

public class FreeEvent {
}
