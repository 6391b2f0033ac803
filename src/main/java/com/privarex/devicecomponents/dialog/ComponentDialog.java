package com.privarex.devicecomponents.dialog;

/**
 * Dialog of a device component (declared by the live player bar, not yet used by it).
 */
public class ComponentDialog {
}
