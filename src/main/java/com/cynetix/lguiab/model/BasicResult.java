/*
 * Reply type that adds nothing to the common fields of BaseResult.
 */
package com.cynetix.lguiab.model;

public class BasicResult extends BaseResult {
}
