package com.privarex.industry.ui.organization.bean;

/**
 * An entry of the locally kept history list that GsonUtils2 writes as JSON.
 */
public class LocalHistory {
}
