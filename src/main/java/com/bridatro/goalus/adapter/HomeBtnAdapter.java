/*
 * Turns a list of HomeBtns values into the home screen's buttons inside a RecyclerView. For each
 * value, binding uses switch statements over the enum and the context's resources to pick a
 * background, a top icon, a title and whether a notification marker shows. The enum value is
 * stored as the button's tag. When the context implements View.OnClickListener it receives the
 * clicks, and it can read the tag to tell which home button was pressed.
 */
package com.bridatro.goalus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bridatro.goalus.R;
import com.bridatro.goalus.activity.FiTHomeScreen.HomeBtns;
import com.bridatro.goalus.model.Team;
import com.bridatro.goalus.model.TeamManager;

import java.util.ArrayList;

public class HomeBtnAdapter extends RecyclerView.Adapter<HomeBtnAdapter.ViewHolder> {

    /**
     * Holds the caller's list itself, because the constructor replaces this empty default with the
     * passed reference rather than a copy. The item count and every binding follow that list.
     */
    private ArrayList<HomeBtns> mData = new ArrayList<>();
    /**
     * Supplies resources and strings, and may also act as the click listener. It must be non-null
     * before any binding happens.
     */
    private Context mContext;


    /**
     * Keeps the button and the notification view, found once per inflated row, so binding does not
     * search the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public Button mHomeBtn;
        public ImageView mNotification;

        public ViewHolder(RelativeLayout v) {
            super(v);
            mHomeBtn = (Button) v.findViewById(R.id.homeBtn);
            mNotification = (ImageView) v.findViewById(R.id.homeBtnNotification);
        }
    }

    public HomeBtnAdapter(Context context, ArrayList<HomeBtns> data) {
        mContext = context;
        mData = data;
    }


    /**
     * Inflates l_homebtn with attachToRoot false, since the RecyclerView attaches the row itself.
     * The cast requires the layout's root to be a RelativeLayout; any other root throws a
     * ClassCastException here.
     */
    @Override
    public HomeBtnAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.l_homebtn, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(HomeBtnAdapter.ViewHolder holder, int position) {
        HomeBtns btn = mData.get(position);

        // INVISIBLE rather than GONE keeps the marker's space, so buttons with and without a
        // notification stay the same size. The visibility is set on every bind because holders are
        // reused.
        holder.mNotification.setVisibility(showNotification(btn) ? View.VISIBLE : View.INVISIBLE);

        Drawable bg = getBackgroundForHomeBtn(btn);
        holder.mHomeBtn.setBackground(bg);

        Drawable icon = getIconForHomeBtn(btn);
        // Only the top slot receives a drawable. For values with no icon case the null leaves the
        // button without an icon.
        holder.mHomeBtn.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);

        String title = getTitleForHomeBtn(btn);
        holder.mHomeBtn.setText(title);

        // The tag lets the shared click listener recover which HomeBtns value this button stands
        // for.
        holder.mHomeBtn.setTag(btn);

        // If the context does not implement the listener interface, no listener is attached here.
        if(mContext instanceof View.OnClickListener) {
            holder.mHomeBtn.setOnClickListener((View.OnClickListener) mContext);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Only EVoetbalzoneButton gets its own background. Every other value falls through to the
     * default home_btn drawable.
     */
    private Drawable getBackgroundForHomeBtn(HomeBtns position) {
        Drawable res;
        switch (position) {
            case EVoetbalzoneButton: {
                res = mContext.getResources().getDrawable(R.drawable.vz_button);
                break;
            }
            default: {
                res = mContext.getResources().getDrawable(R.drawable.home_btn);
                break;
            }
        }
        return res;
    }

    /**
     * Each listed value maps to one icon drawable. Unlisted values return null, which
     * onBindViewHolder passes on as no icon.
     */
    private Drawable getIconForHomeBtn(HomeBtns position) {
        Drawable res;
        switch (position) {
            case ETeamButton: {
                res = mContext.getResources().getDrawable(R.drawable.home_icon_team);
                break;
            }
            case ENewsfeedButton: {
                res = mContext.getResources().getDrawable(R.drawable.home_icon_news);
                break;
            }
            case EMinileagueButton: {
                res = mContext.getResources().getDrawable(R.drawable.home_icon_minileague);
                break;
            }
            case ECompsButton: {
                res = mContext.getResources().getDrawable(R.drawable.home_icon_comps);
                break;
            }
            case EMatchCentreButton: {
                res = mContext.getResources().getDrawable(R.drawable.home_icon_matchcentre);
                break;
            }
            case EPlayersButton: {
                res = mContext.getResources().getDrawable(R.drawable.home_icon_players);
                break;
            }
            case EManagerButton: {
                res = mContext.getResources().getDrawable(R.drawable.home_icon_manager);
                break;
            }
            case EStoreButton: {
                res = mContext.getResources().getDrawable(R.drawable.home_icon_store);
                break;
            }
            case EH2HButton: {
                res = mContext.getResources().getDrawable(R.drawable.home_icon_h2h);
                break;
            }
            case ETransfersButton: {
                res = mContext.getResources().getDrawable(R.drawable.home_icon_transfsers);
                break;
            }
            case EHelpButton: {
                res = mContext.getResources().getDrawable(R.drawable.home_icon_help);
                break;
            }
            case ESettingsButton: {
                res = mContext.getResources().getDrawable(R.drawable.home_icon_settings);
                break;
            }
            default: {
                res = null;
            }
        }
        return res;
    }

    /**
     * Maps each value to its title string resource. Values without a case get an empty title.
     */
    private String getTitleForHomeBtn(HomeBtns position) {
        String res;
        switch (position) {
            case ETeamButton: {
                res = mContext.getString(R.string.team);
                break;
            }
            case ENewsfeedButton: {
                res = mContext.getString(R.string.newsfeedTitle);
                break;
            }
            case EMinileagueButton: {
                res = mContext.getString(R.string.miniLeagueTitle);
                break;
            }
            case ECompsButton: {
                res = mContext.getString(R.string.compsTitle);
                break;
            }
            case EMatchCentreButton: {
                res = mContext.getString(R.string.matchCentreTitle);
                break;
            }
            case EPlayersButton: {
                res = mContext.getString(R.string.playersTitle);
                break;
            }
            case EManagerButton: {
                res = mContext.getString(R.string.managerTitle);
                break;
            }
            case EStoreButton: {
                res = mContext.getString(R.string.storeTitle);
                break;
            }
            case EH2HButton: {
                res = mContext.getString(R.string.headToHeadTitle);
                break;
            }
            case ETransfersButton: {
                res = mContext.getString(R.string.transfersTitle);
                break;
            }
            case EHelpButton: {
                res = mContext.getString(R.string.helpTitle);
                break;
            }
            case ESettingsButton: {
                res = mContext.getString(R.string.settingsTitle);
                break;
            }
            default: {
                res = "";
            }
        }
        return res;
    }

    /**
     * Only EManagerButton can show a marker, and only when TeamManager has a current user team
     * whose unread is above zero. For example, unread 3 gives true, while unread 0 or a missing
     * team gives false. Every other value returns false.
     */
    private boolean showNotification(HomeBtns position) {
        boolean res = false;
        switch (position) {
            case EManagerButton: {
                Team mgr = TeamManager.getInstance().getCurrentUserTeam();

                if (mgr != null && mgr.unread > 0) {
                    res = true;
                }

                break;
            }
            default: {
                res = false;
            }
        }
        return res;
    }
}
