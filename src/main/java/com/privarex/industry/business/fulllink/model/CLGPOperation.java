/*
 * Gives the steps of one flow a shared operation ID. Step 1 creates a new ID from the current
 * milliseconds and stores it in the static s_opId. Any other step reuses the last stored ID, so a
 * FINISH built after a START shares that START's ID, and one built before any START gets null.
 */
package com.privarex.industry.business.fulllink.model;

public class CLGPOperation {
    public static final int CLGPOperation_STEP_START = 1;
    public static final int CLGPOperation_STEP_FINISH = 2;

    private static String s_opId;
    private String operationId;
    private int step;

    public CLGPOperation(int step) {
        this.step = step;
        generateOpId();
    }

    private void generateOpId() {
        if (step == 1) {
            s_opId = String.valueOf(System.currentTimeMillis());
            operationId = s_opId;
        }else{
            operationId = s_opId;
        }
    }

    public String getOperationId() {
        return operationId;
    }

    public int getStep() {
        return step;
    }

    public void setOperationId(String operationId) {
        this.operationId = operationId;
    }

    public void setStep(int step) {
        this.step = step;
    }
}
