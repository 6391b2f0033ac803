/*
 * Pairs an IPC manager view that is given a presenter with a presenter that is also a Callback2.
 */
package com.privarex.industry.ui.ipcmanager;

import com.privarex.industry.base.Callback2;
import com.privarex.industry.base.PresenterView;

public interface IpcManagerContract {

    interface IpcManagerView extends PresenterView<IpcManagerPresenter> {

    }

    interface IpcManagerPresenter extends Callback2 {

    }

}
