/*
 * Subclass of SingleSelectAction that adds nothing, so it behaves exactly like it.
 */
package com.privarex.industry.ui.organization.action;

public class LegacySingleSelectAction extends SingleSelectAction {

}
