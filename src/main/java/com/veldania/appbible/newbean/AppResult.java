/*
 * Concrete app result type that adds nothing to BaseAppResult's count and list.
 */
package com.veldania.appbible.newbean;

public class AppResult extends BaseAppResult {
}
