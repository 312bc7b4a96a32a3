/*
 * Handles clicks on Main's six menu buttons. Each button loads its page from serverHost, resets
 * the menu icons through Main.updateMenuIcons, gets its 'on' drawable for the current density tier
 * and re-shows notice badges. The notice calls pair with MainWebViewClient, which zeroes
 * topNoticeText when home.php starts and bottomNoticeText when allience.php starts. So the home
 * tab re-shows only the bottom notice and the alliance tab only the top one.
 */
package com.torririo.gangwarmk_free;

import android.view.View;

/**
 * Menu tab click listener.
 * Loads the page of the clicked tab and highlights its button.
 */
class TabClickListener implements View.OnClickListener {
    final Main main;

    TabClickListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(View view) {
        // History is cleared before any branch runs, so a click on a view that is none of the six
        // buttons still clears it and does nothing else.
        main.webView.clearHistory();

        // Views are matched by reference against Main's button fields, not by id.
        if (view == main.menuButton1) {
            main.webView.loadUrl("http://" + main.serverHost + "/gwar_and/home.php");
            // updateMenuIcons runs before the button's own background is set, so the 'on' drawable
            // below is the last background applied to the clicked button.
            main.updateMenuIcons();

            // densityTier 0, 1 and 2 select the plain, x2 and _lte drawables; any other value sets
            // no 'on' drawable.
            if (main.densityTier == 0) {
                main.menuButton1.setBackgroundResource(R.drawable.gangwar_m_01_on);
            } else if (main.densityTier == 1) {
                main.menuButton1.setBackgroundResource(R.drawable.gangwar_m_01_onx2);
            } else if (main.densityTier == 2) {
                main.menuButton1.setBackgroundResource(R.drawable.gangwar_m_01_on_lte);
            }

            // Only the bottom notice is shown here, since loading home.php resets the top one.
            main.showBottomNotice(main.bottomNoticeText);
        } else if (view == main.menuButton2) {
            main.webView.loadUrl("http://" + main.serverHost + "/gwar_and/mission.php");
            main.updateMenuIcons();

            if (main.densityTier == 0) {
                main.menuButton2.setBackgroundResource(R.drawable.gangwar_m_02_on);
            } else if (main.densityTier == 1) {
                main.menuButton2.setBackgroundResource(R.drawable.gangwar_m_02_onx2);
            } else if (main.densityTier == 2) {
                main.menuButton2.setBackgroundResource(R.drawable.gangwar_m_02_on_lte);
            }

            // Middle tabs re-show both notices from Main's stored text.
            main.showTopNotice(main.topNoticeText);
            main.showBottomNotice(main.bottomNoticeText);
        } else if (view == main.menuButton3) {
            main.webView.loadUrl("http://" + main.serverHost + "/gwar_and/battle.php");
            main.updateMenuIcons();

            if (main.densityTier == 0) {
                main.menuButton3.setBackgroundResource(R.drawable.gangwar_m_03_on);
            } else if (main.densityTier == 1) {
                main.menuButton3.setBackgroundResource(R.drawable.gangwar_m_03_onx2);
            } else if (main.densityTier == 2) {
                main.menuButton3.setBackgroundResource(R.drawable.gangwar_m_03_on_lte);
            }

            main.showTopNotice(main.topNoticeText);
            main.showBottomNotice(main.bottomNoticeText);
        } else if (view == main.menuButton4) {
            main.webView.loadUrl("http://" + main.serverHost + "/gwar_and/unit.php");
            main.updateMenuIcons();

            if (main.densityTier == 0) {
                main.menuButton4.setBackgroundResource(R.drawable.gangwar_m_04_on);
            } else if (main.densityTier == 1) {
                main.menuButton4.setBackgroundResource(R.drawable.gangwar_m_04_onx2);
            } else if (main.densityTier == 2) {
                main.menuButton4.setBackgroundResource(R.drawable.gangwar_m_04_on_lte);
            }

            main.showTopNotice(main.topNoticeText);
            main.showBottomNotice(main.bottomNoticeText);
        } else if (view == main.menuButton5) {
            main.webView.loadUrl("http://" + main.serverHost + "/gwar_and/building.php");
            main.updateMenuIcons();

            if (main.densityTier == 0) {
                main.menuButton5.setBackgroundResource(R.drawable.gangwar_m_05_on);
            } else if (main.densityTier == 1) {
                main.menuButton5.setBackgroundResource(R.drawable.gangwar_m_05_onx2);
            } else if (main.densityTier == 2) {
                main.menuButton5.setBackgroundResource(R.drawable.gangwar_m_05_on_lte);
            }

            main.showTopNotice(main.topNoticeText);
            main.showBottomNotice(main.bottomNoticeText);
        } else if (view == main.menuButton6) {
            main.webView.loadUrl("http://" + main.serverHost + "/gwar_and/allience.php");
            main.updateMenuIcons();

            if (main.densityTier == 0) {
                main.menuButton6.setBackgroundResource(R.drawable.gangwar_m_06_on);
            } else if (main.densityTier == 1) {
                main.menuButton6.setBackgroundResource(R.drawable.gangwar_m_06_onx2);
            } else if (main.densityTier == 2) {
                main.menuButton6.setBackgroundResource(R.drawable.gangwar_m_06_on_lte);
            }

            // Only the top notice is shown, since loading allience.php resets the bottom one.
            main.showTopNotice(main.topNoticeText);
        }
    }
}
