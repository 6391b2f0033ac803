/*
 * Five int tables map a LiveSceneType's ordinal to a case number from 1 to 4, and a switch over
 * the scene type reads its table by ordinal. Each table is sized to LiveSceneType.values().length,
 * so indexing with any constant stays in bounds, and any constant a table leaves out reads 0. The
 * first table numbers SINGLE, MULTI, PIP and UP_WITH_DOWN as 1 to 4. The second maps only PIP to 1
 * and UP_WITH_DOWN to 2. The last three hold the same mapping: SINGLE 1, PIP 2, UP_WITH_DOWN 3,
 * MULTI 4.
 */
package com.privarex.industry.ui.liveCustom;

import com.privarex.industry.ui.liveCustom.model.LiveSceneType;

/**
 * Ordinal-to-case lookup tables for switches over {@link LiveSceneType}.
 */
public final class LiveSceneTypeSwitchMaps {
    /**
     * Allocated at its declaration, unlike the other four tables, which are created in the static
     * block after this one is filled.
     */
    public static final int[] $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType = new int[LiveSceneType.values().length];
    /**
     * SINGLE and MULTI are left at 0 here, so a switch that reads this table sends them to its
     * default branch.
     */
    public static final int[] $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$;
    /**
     * This table and the two after it end up with identical contents, but each one is a separate
     * array.
     */
    public static final int[] $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$;
    public static final int[] $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$$;
    public static final int[] $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$$$;

    static {
        // Each local holds one constant and is reused for every table, so a constant has the same
        // ordinal index in all five arrays.
        LiveSceneType type = LiveSceneType.SINGLE;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType[type.ordinal()] = 1;
        LiveSceneType type1 = LiveSceneType.MULTI;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType[type1.ordinal()] = 2;
        LiveSceneType type2 = LiveSceneType.PIP;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType[type2.ordinal()] = 3;
        LiveSceneType type3 = LiveSceneType.UP_WITH_DOWN;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType[type3.ordinal()] = 4;
        // Created only after the first table is complete; before the static block ends, this field
        // and the three after it are still unassigned.
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$ = new int[LiveSceneType.values().length];
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$[type2.ordinal()] = 1;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$[type3.ordinal()] = 2;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$ = new int[LiveSceneType.values().length];
        // With this ordering, MULTI gets the highest case number, 4, although it is the second
        // entry in the first table.
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$[type.ordinal()] = 1;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$[type2.ordinal()] = 2;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$[type3.ordinal()] = 3;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$[type1.ordinal()] = 4;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$$ = new int[LiveSceneType.values().length];
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$$[type.ordinal()] = 1;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$$[type2.ordinal()] = 2;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$$[type3.ordinal()] = 3;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$$[type1.ordinal()] = 4;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$$$ = new int[LiveSceneType.values().length];
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$$$[type.ordinal()] = 1;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$$$[type2.ordinal()] = 2;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$$$[type3.ordinal()] = 3;
        $SwitchMap$com$privarex$industry$ui$liveCustom$model$LiveSceneType$$$$[type1.ordinal()] = 4;
    }
}
