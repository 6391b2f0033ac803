/*
 * Maps an integer action code to a new StoreAction, so each call returns a fresh object with its
 * own selection state. Codes outside 0 to 7 fall back to ManagerAction, the same as code 0.
 */
package com.privarex.industry.ui.organization.action;

public class ActionFactory {

    public static StoreAction create(int whatAction) {
        StoreAction action;
        switch (whatAction) {
            case 0:
                action = new ManagerAction();
                break;

            case 1:
                action = new ShowDialogAction();
                break;

            case 2:
                action = new NoneAction();
                break;

            case 3:
                action = new SingleSelectAction();
                break;

            // Codes 3 and 4 both produce a SingleSelectAction, so create(3) and create(4) behave
            // identically.
            case 4:
                action = new SingleSelectAction();
                break;

            case 5:
                action = new ToggleStoreAction();
                break;

            case 6:
                action = new MultiStoreAction();
                break;

            case 7:
                action = new MultiDeviceAction();
                break;

            default:
                action = new ManagerAction();
        }
        return action;
    }

}
