package com.talritra.appstore.view.widget;

/**
 * Header of a screen of tabbed lists. It shows the title and passes header actions to the
 * screen's ListController.
 */
public abstract class TabPageController {

    protected final ListController listController;

    protected TabPageController(ListController listController) {
        this.listController = listController;
    }

    public abstract void setTitle(String title);

    /**
     * A screen of lists, or one list page of it. The list pages and the tabbed screen each use a
     * part of these callbacks, so all have empty defaults.
     */
    public interface ListController {
        default void loadMore() {
        }

        default void showLoading() {
        }

        default void hideLoading() {
        }

        default void clearMessages() {
        }

        default void refreshMessages() {
        }

        default int getDataCount() {
            return 0;
        }

        default int getHeaderCount() {
            return 0;
        }

        default void onBackClick() {
        }

        default void onPageEnter() {
        }

        default void onPageLeave() {
        }

        default void onDataRefresh() {
        }

        default void onRetry() {
        }

        default int getPageCount() {
            return 0;
        }

        default int getCurrentPosition() {
            return 0;
        }
    }
}
