/*
 * A presenter that registers itself with the given view as soon as it is constructed.
 */
package com.privarex.industry.ui.ipcmanager;

public class IpcManagerPresenterImpl implements IpcManagerContract.IpcManagerPresenter {

    public IpcManagerPresenterImpl(IpcManagerContract.IpcManagerView view) {
        view.setPresenter(this);
    }

}
