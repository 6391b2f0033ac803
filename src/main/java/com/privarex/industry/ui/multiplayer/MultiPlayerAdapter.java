/*
 * Backs a paged 2x2 grid of camera players for a draggable pager. A flat list of camera items is
 * cut into pages of four, and each shown item gets a player view kept in a map under the camera's
 * srcId. The pager calls getView to build or reuse players, setCurrentPage to show one page and
 * hide the rest, and releasePage or releaseItem to destroy players. Swap and move calls turn
 * page-relative positions into list indices, so reordering the list is what moves items. Only
 * setCameras, clearItems and containsSrcId lock the item list.
 */
package com.privarex.industry.ui.multiplayer;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.v2.clsdk.common.Logger;
import com.privarex.devicecomponents.CameraDevice;
import com.privarex.industry.R;
import com.privarex.industry.view.draggableviewpager.DraggableViewPager;
import com.privarex.industry.view.draggableviewpager.PagedAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MultiPlayerAdapter implements PagedAdapter {
    private static final int MAX_ROWS = 2;
    private static final int MAX_COLUMNS = 2;
    private static final int PAGE_SIZE = MAX_ROWS * MAX_COLUMNS;
    private static final String TAG = "MultiPlayerAdapter";

    /**
     * Page p holds list indices p*4 through p*4+3.
     */
    private List<CameraItem> cameraItems = new ArrayList<>();
    private DraggableViewPager viewPager;
    /**
     * One player per camera srcId. getView creates them lazily, and removeBySrcId, releasePage,
     * releaseItem and clearItems destroy them.
     */
    private final ConcurrentHashMap<String, MultiPlayerSubView> playerViews;
    private Context context;

    public MultiPlayerAdapter(Context context, DraggableViewPager viewPager) {
        this.context = context;
        this.viewPager = viewPager;
        playerViews = new ConcurrentHashMap<>();
    }

    /**
     * Registers the player under its srcId, so later getView calls reuse it instead of building
     * another.
     */
    private MultiPlayerSubView createPlayer(final CameraDevice cameraInfo) {
        MultiPlayerSubView playerView = new MultiPlayerSubView(context, cameraInfo);
        playerView.refreshPage();
        playerViews.put(cameraInfo.getSrcId(), playerView);
        return playerView;
    }

    /**
     * Throws IndexOutOfBoundsException when position is past the page's item count; an
     * out-of-range page gives an empty list.
     */
    private CameraItem getItem(final int pageIndex, final int position) {
        return getItemsOnPage(pageIndex).get(position);
    }

    private List<CameraItem> getPageItems(int page) {
        return getItemsOnPage(page);
    }

    /**
     * Returns a subList view backed by cameraItems, so it must not be kept across adds or removes.
     * With 5 items, page 1 gives toIndex 8, which is clamped to 5, so subList(4, 5) holds one
     * item.
     */
    private List<CameraItem> getItemsOnPage(int page) {
        if (getPageCount() > page) {
            // End index of this page's items
            int toIndex = (page + 1) * PAGE_SIZE;
            int size = cameraItems.size();

            // Don't try to read past end of list
            if (toIndex > size) {
                toIndex = size;
            }

            return cameraItems.subList(page * PAGE_SIZE, toIndex);
        }

        // Page out of range
        return Collections.emptyList();
    }

    /**
     * Precondition: every item on the page already has a player in the map, as getView creates
     * them; otherwise get returns null and the call throws. Full screen hides the page's other
     * players and gives the chosen one mode 4 with sound on. Leaving full screen unhides and shows
     * the others and sets mode 1, muted.
     */
    public void setItemFullScreen(final int pageIndex, final int itemIndex, final boolean fullScreen) {
        Logger.log("onItemFullScreen: page:" + pageIndex + " index:" + itemIndex);
        getItem(pageIndex, itemIndex);
        List<CameraItem> items = getPageItems(pageIndex);
        for (int i = 0; i < items.size(); i++) {
            if (i != itemIndex) {
                if (fullScreen) {
                    playerViews.get(items.get(i).getCameraInfo().getSrcId()).setPlayerHidden(true);
                } else {
                    playerViews.get(items.get(i).getCameraInfo().getSrcId()).setPlayerHidden(false);
                    playerViews.get(items.get(i).getCameraInfo().getSrcId()).showPage();
                }
            }
        }
        if (fullScreen) {
            playerViews.get(items.get(itemIndex).getCameraInfo().getSrcId()).applyDisplayMode(4);
            playerViews.get(items.get(itemIndex).getCameraInfo().getSrcId()).setMuted(false);
        } else {
            playerViews.get(items.get(itemIndex).getCameraInfo().getSrcId()).applyDisplayMode(1);
            playerViews.get(items.get(itemIndex).getCameraInfo().getSrcId()).setMuted(true);
        }
    }

    /**
     * Vertical rules come from the row of position and horizontal rules from its column. In a 2x2
     * grid, position 0 takes the ALIGN_PARENT_BOTTOM and ALIGN_PARENT_RIGHT branches. Position 3
     * (3 >= (2-1)*2 and 3 % 2 == 1) takes ALIGN_PARENT_TOP and ALIGN_PARENT_LEFT.
     */
    public void applyLayoutRules(View pagerView, int position, int maxRows, int maxColumns) {
        View view = pagerView.findViewById(R.id.player_clvp_video);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (maxRows == 1) {
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
        } else {
            if (position < maxColumns) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            } else if (position >= (maxRows - 1) * maxColumns) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, -1);
            }
        }
        if (maxColumns == 1) {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        } else {
            // With 2 columns, mod is 0 for the first column and 1 for the last, so the middle
            // branch runs only with three or more columns.
            int mod = position % maxColumns;
            if (mod == 0) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            } else if (mod == maxColumns - 1) {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
            }
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * Matches srcId ignoring case and destroys that camera's player, if it has one, before
     * removing the item.
     */
    public void removeBySrcId(String srcId) {
        for (final CameraItem cameraItem : cameraItems) {
            if (cameraItem.getCameraInfo().getSrcId().equalsIgnoreCase(srcId)) {
                MultiPlayerSubView player = playerViews.remove(cameraItem.getCameraInfo().getSrcId());
                if (player != null) {
                    player.destroy();
                }
                removeItem(cameraItem);
                // Stops right after the list has changed, since a for-each over an ArrayList would
                // throw ConcurrentModificationException on its next step.
                break;
            }
        }
    }

    /**
     * A null list leaves the items untouched. Players are not destroyed here, so getView reuses
     * any whose srcId is still listed.
     */
    public void setCameras(final List<CameraDevice> cameras) {
        if (cameras != null) {
            synchronized (cameraItems) {
                cameraItems.clear();
                for (CameraDevice camera : cameras) {
                    cameraItems.add(new CameraItem(camera));
                }
            }
        }
    }

    /**
     * Pages at or past the page count are ignored. Players on the chosen page are shown and
     * players on every other page are hidden; items with no player yet are skipped.
     */
    public void setCurrentPage(int page) {
        Logger.log("setCurrentPage:" + page);
        if (page >= getPageCount()) {
            return;
        }
        for (int i = 0; i < getPageCount(); i++) {
            if (i == page) {
                for (int j = 0; j < getPageItems(i).size(); j++) {
                    CameraItem cameraItem = getItem(i, j);
                    if (cameraItem != null) {
                        MultiPlayerSubView playerView = playerViews.get(cameraItem.getCameraInfo().getSrcId());
                        if (playerView != null) {
                            playerView.showPage();
                        }
                    }
                }
            } else {
                for (int j = 0; j < getPageItems(i).size(); j++) {
                    CameraItem cameraItem = getItem(i, j);
                    if (cameraItem != null) {
                        MultiPlayerSubView playerView = playerViews.get(cameraItem.getCameraInfo().getSrcId());
                        if (playerView != null) {
                            playerView.hidePage();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void notifyChanged() {
    }

    @Override
    public void swapItems(int pageIndex, int position1, int position2) {
        // Turns the page into its first list index. For example, page 1 swapping positions 0 and 2
        // swaps list indices 4 and 6.
        pageIndex = pageIndex * PAGE_SIZE;
        Collections.swap(cameraItems, position1 + pageIndex, pageIndex + position2);
    }

    @Override
    public int getSpanCount() {
        return MAX_COLUMNS;
    }

    @Override
    public void addItem(Object item) {
        cameraItems.add((CameraItem) item);
    }

    @Override
    public int getPageCount() {
        // Ceiling division: 5 items give (5 + 3) / 4 = 2 pages, and an empty list gives 0.
        return (cameraItems.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    @Override
    public void releasePage(int pageIndex) {
        for (int j = 0; j < getPageItems(pageIndex).size(); j++) {
            CameraItem cameraItem = getItem(pageIndex, j);
            if (cameraItem != null && playerViews.containsKey(cameraItem.getCameraInfo().getSrcId())) {
                playerViews.remove(cameraItem.getCameraInfo().getSrcId()).destroy();
            }
        }
    }

    @Override
    public void releaseItem(Object item) {
        if (item != null) {
            CameraItem cameraItem = (CameraItem) item;
            if (playerViews.containsKey(cameraItem.getCameraInfo().getSrcId())) {
                playerViews.remove(cameraItem.getCameraInfo().getSrcId()).destroy();
            }
        }
    }

    @Override
    public boolean isCircular() {
        return true;
    }

    @Override
    public int getPageItemCount(int pageIndex) {
        return getItemsOnPage(pageIndex).size();
    }

    @Override
    public void moveItemLeft(int position, int currentIndex) {
        if (position > 0) {
            position = position * PAGE_SIZE;
            Collections.swap(cameraItems, currentIndex + position, position - 1);
        }
    }

    @Override
    public void moveItemRight(int position, int currentIndex) {
        if (position + 1 < getPageCount()) {
            Collections.swap(cameraItems, (position * PAGE_SIZE) + currentIndex, (position + 1) * PAGE_SIZE);
        }
    }

    @Override
    public boolean containsItem(Object item) {
        return cameraItems.contains(item);
    }

    @Override
    public int getStartPage() {
        return 0;
    }

    @Override
    public int getPreloadCount() {
        return 2;
    }

    @Override
    public Object getItemAt(int pageIndex, int position) {
        return getPageItems(pageIndex).get(position);
    }

    @Override
    public void removeItem(Object item) {
        if (cameraItems.contains(item)) {
            cameraItems.remove(item);
        }
    }

    @Override
    public View getView(int position, int currentIndex) {
        CameraItem cameraItem = getItem(position, currentIndex);
        CameraDevice cameraInfo = cameraItem.getCameraInfo();
        MultiPlayerSubView playerView = playerViews.get(cameraInfo.getSrcId());
        if (playerView == null) {
            playerView = createPlayer(cameraInfo);
        }
        // Only pages next to the current one are shown
        if (position == viewPager.getCurrentPage() || position == viewPager.getCurrentPage() - 1 || position == viewPager.getCurrentPage() + 1) {
            playerView.showPage();
        }
        // Layout uses the slot within the page, so every page gets the same arrangement.
        applyLayoutRules(playerView.getView(), currentIndex, MAX_ROWS, MAX_COLUMNS);
        return playerView.getView();
    }

    /**
     * Skips a camera whose srcId matches an existing item, ignoring case. A new camera goes to the
     * end of the list, which is the last page.
     */
    public void addCamera(CameraDevice camera) {
        for (final CameraItem cameraItem : cameraItems) {
            if (cameraItem.getCameraInfo().getSrcId().equalsIgnoreCase(camera.getSrcId())) {
                return;
            }
        }
        addItem(new CameraItem(camera));
    }

    /**
     * Destroys every player. With clearList false the items stay, so getView recreates their
     * players on demand.
     */
    public void clearItems(boolean clearList) {
        synchronized (cameraItems) {
            for (final CameraItem cameraItem : cameraItems) {
                MultiPlayerSubView player = playerViews.remove(cameraItem.getCameraInfo().getSrcId());
                if (player != null) {
                    player.destroy();
                }
            }
            if (clearList) {
                cameraItems.clear();
            }
        }
    }

    @Override
    public int size() {
        return cameraItems.size();
    }

    /**
     * Returns the live list, so any change by the caller alters the paging directly.
     */
    public List<CameraItem> getCameras() {
        return cameraItems;
    }

    public MultiPlayerSubView getPlayer(String srcId) {
        return playerViews.get(srcId);
    }

    /**
     * Compares ignoring case; srcId must be non-null because equalsIgnoreCase is called on it.
     */
    public boolean containsSrcId(String srcId) {
        synchronized (cameraItems) {
            for (final CameraItem cameraItem : cameraItems) {
                if (srcId.equalsIgnoreCase(cameraItem.getCameraInfo().getSrcId())) {
                    return true;
                }
            }
        }
        return false;
    }
}
