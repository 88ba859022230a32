/*
 * Turns a list of JSON news items into list rows and sends row clicks back to the hosting
 * NewsfeedActivity. The constructor casts the context to that activity, so the adapter works only
 * inside it. On each getView call the activity's currentState chooses between two renderings of
 * the same list. Outside forum state, a numeric "type" picks one of several layouts (RSS, tweet,
 * featured, banner, image, video, advert). In forum state, a single item layout is filled
 * according to the string "type". Taps call articleSelected, playBtnPressed or, through
 * commentPressed, startCommentsActivity with the row's position, which indexes newsItems.
 */
package com.bridatro.goalus.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridatro.goalus.R;
import com.bridatro.goalus.Utils;
import com.bridatro.goalus.activity.NewsfeedActivity;
import com.bridatro.goalus.webClient.FiTWrongServerResponce;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * Rows are built directly from JSONObject fields read with opt* calls, so missing keys yield empty
 * strings or the given defaults rather than exceptions.
 */
public class NewsFeedAdapter extends ArrayAdapter<JSONObject> {
    /**
     * Context used for inflating wrappers, Picasso loads and string resources in every row.
     */
    private Context c;
    private LayoutInflater li;
    /**
     * Same list reference handed to the ArrayAdapter superclass; getView reads items from it by
     * position.
     */
    private ArrayList<JSONObject> newsItems;
    /**
     * Activity whose currentState, adHolder and callbacks drive row layout and click handling.
     */
    private NewsfeedActivity nfa;

    public NewsFeedAdapter(Context context, int resource,
                           ArrayList<JSONObject> aNewsItems) {
        super(context, resource, aNewsItems);
        c = context;
        // The inflater is looked up once here, so getView does not query the system service on
        // every row.
        li = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        newsItems = aNewsItems;
        // Throws ClassCastException if the adapter is created with any context other than
        // NewsfeedActivity, since every click path depends on this reference.
        nfa = (NewsfeedActivity) context;
    }

    /**
     * Every call inflates a new row and never reuses convertView. The holders are local to the
     * call and are not stored as view tags. Type values not handled below return an empty view.
     */
    @SuppressLint("DefaultLocale")
    @NonNull
    @Override
    public View getView(final int position, View convertView,
                        @NonNull ViewGroup parent) {
        // Final copy of the position captured by the articleSelected and playBtnPressed listeners;
        // the comment buttons read the position back from their view tag instead.
        final int pos = position;

        // State is read on every call, so after the activity changes currentState and the list is
        // redrawn, the same items are rendered with the other set of layouts.
        if (nfa.currentState != NewsfeedActivity.NewsFeedStates.eForum) {

            // THIS IS THE NEWS FEED

            final JSONObject newsItem = newsItems.get(position);

            // optString returns an empty string for a missing "type", and Integer.valueOf then
            // throws NumberFormatException, so every item shown in news state needs a numeric
            // type.
            int articletype = Integer.valueOf(newsItem.optString("type"));
            // Placeholder that stays the return value when no branch below replaces it, as for an
            // unknown type or an advert with no holder.
            convertView = new View(c);

            // rss article
            if (articletype == 1) {
                RssArticleViewItem viewHolder = null;
                // inflate with a non-null root attaches the layout to that root and returns the
                // root, so convertView is the new RelativeLayout wrapping the row and findViewById
                // searches inside it.
                convertView = li.inflate(R.layout.l_newsfeed_rssarticle_layout, new RelativeLayout(c));

                viewHolder = new RssArticleViewItem();
                viewHolder.articleLayout = (LinearLayout) convertView.findViewById(R.id.rssContentLayout);

                // The whole content area opens the article at the captured position.
                viewHolder.articleLayout
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                nfa.articleSelected(pos);
                            }

                        });

                viewHolder.articleImage = (ImageView) convertView.findViewById(R.id.rssContentImg);
                viewHolder.articleTitle = (TextView) convertView.findViewById(R.id.rssArticleTitle);

                if ("dailymail".equalsIgnoreCase("dailymail"))
                    viewHolder.articleTitle.setTextSize(20);

                viewHolder.articleDate = (TextView) convertView.findViewById(R.id.rssArticleDate);
                viewHolder.articleSource = (TextView) convertView.findViewById(R.id.rssArticleSource);
                viewHolder.commentBtn = (Button) convertView.findViewById(R.id.btn_rssarticle_comment);
                // The position is stored as an Integer tag; the listener unboxes it with the (int)
                // cast and passes it to commentPressed.
                viewHolder.commentBtn.setTag(position);
                viewHolder.commentBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                commentPressed((int) v.getTag());
                            }
                        });

                // This button and the one above both open comments for the same position; only one
                // of them is shown, depending on the count below.
                viewHolder.commentsBtn = (Button) convertView.findViewById(R.id.btn_rssarticle_comments);
                viewHolder.commentsBtn.setTag(position);
                viewHolder.commentsBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                commentPressed((int) v.getTag());
                            }
                        });

                // The image load is skipped when "image" is absent or empty, leaving the layout's
                // default image.
                String img = newsItem.optString("image", "");
                if (!img.isEmpty()) {
                    // The value 124 is converted by the Utils helper with this context, and
                    // Picasso then resizes to a square of that size and centre-crops to fill it.
                    int size = Utils.convertToDisplayMetrics(124, c);
                    Picasso.with(c).load(img).resize(size, size).centerCrop().into(viewHolder.articleImage);

                }

                // The title is taken as-is from "title"; a missing key shows an empty string.
                viewHolder.articleTitle.setText(newsItem.optString("title"));

                if (!"dailymail".equalsIgnoreCase("dailymail")) {
                    viewHolder.articleDate.setText(newsItem.optString("created"));
                    viewHolder.articleSource.setText(newsItem.optString("source"));
                } else {
                    //here we show not old date format (UTC), but what need (with correct time zone)
                    viewHolder.articleSource.setVisibility(View.GONE);
                    // "updated" is parsed by the Utils helper; when it returns null, the date view
                    // keeps its layout text and no exception reaches the list.
                    Date dte = Utils.convertStringLocalTime(newsItem.optString("updated", ""));
                    if (dte != null) {
                        // A formatter is built per row with the default locale, so the month name
                        // appears spelled out in the device language, followed by the time and
                        // year.
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm, d MMMM yyyy", Locale.getDefault());
                        viewHolder.articleDate.setText(sdf.format(dte));
                    }
                }


                // A missing or non-numeric count becomes 0. With 0, the plain comment button shows
                // and the counted one is hidden. With 3, the counted button shows the format
                // filled with 3 and the plural suffix. With 1, the suffix argument is an empty
                // string.
                int comments = newsItem.optInt("comments", 0);
                viewHolder.commentBtn.setVisibility(comments > 0 ? View.GONE : View.VISIBLE);
                viewHolder.commentsBtn.setVisibility(comments > 0 ? View.VISIBLE : View.GONE);
                if (comments > 0) {
                    // commentsformat receives two arguments: the count and a suffix that is the
                    // plural string only when the count exceeds 1.
                    viewHolder.commentsBtn.setText(String.format(c.getString(R.string.commentsformat), comments, (comments > 1 ? c.getString(R.string.plural) : "")));
                }

            }
            // twitter article
            else if (articletype == 8) {
                TwitterArticleViewItem viewHolder = null;
                // Same attach-to-new-RelativeLayout inflation as the RSS row, so the returned view
                // is the wrapper.
                convertView = li.inflate(
                        R.layout.l_newsfeed_twitterarticle_layout,
                        new RelativeLayout(c));
                viewHolder = new TwitterArticleViewItem();
                viewHolder.tweetIcon = (ImageView) convertView
                        .findViewById(R.id.twitterContentImg);
                viewHolder.tweetName = (TextView) convertView
                        .findViewById(R.id.twitterArticleTitle);
                viewHolder.tweetBody = (TextView) convertView
                        .findViewById(R.id.twitterArticleBody);
                viewHolder.tweetDate = (TextView) convertView
                        .findViewById(R.id.twitterArticleDate);
                // Tweet rows have no article click; only the two comment buttons react to taps.
                viewHolder.commentBtn = (Button) convertView
                        .findViewById(R.id.btn_twitterarticle_comment);
                viewHolder.commentBtn.setTag(position);
                viewHolder.commentBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                commentPressed((int) v.getTag());
                            }
                        });

                viewHolder.commentsBtn = (Button) convertView
                        .findViewById(R.id.btn_twitterarticle_comments);
                viewHolder.commentsBtn.setTag(position);
                viewHolder.commentsBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                commentPressed((int) v.getTag());
                            }
                        });

                // The "created" value is shown verbatim, with no time zone conversion as in the
                // RSS branch.
                viewHolder.tweetDate.setText(newsItem.optString("created"));

                int comments = newsItem.optInt("comments", 0);
                viewHolder.commentBtn.setVisibility(comments > 0 ? View.GONE : View.VISIBLE);
                viewHolder.commentsBtn.setVisibility(comments > 0 ? View.VISIBLE : View.GONE);
                if (comments > 0) {
                    viewHolder.commentsBtn.setText(String.format(c.getString(R.string.commentsformat), comments, (comments > 1 ? c.getString(R.string.plural) : "")));
                }

                // get event if present
                String event = newsItem.optString("body");
                String eventTitle = "";
                String text = "";

                // Default icon used when the body holds none of the tags below.
                int img = R.drawable.fit_newsfeed_twitter;

                // Tags are tested in this fixed order and only the first match is used. For a body
                // containing both "#Goal" and "#Assist", the Goal branch wins and "#Assist" stays
                // in the displayed text.
                if (StringUtils.containsIgnoreCase(event, "#KickOff")) {
                    eventTitle = c.getString(R.string.kickoff);
                    img = R.drawable.md_kickoff_icon;
                    // The (?i) flag makes replaceAll remove every occurrence of the tag in any
                    // letter case, while the surrounding spaces are kept.
                    text = event.replaceAll("(?i)#KickOff", "");
                } else if (StringUtils.containsIgnoreCase(event, "#Goal")) {
                    eventTitle = c.getString(R.string.goal);
                    img = R.drawable.md_goal_icon;
                    text = event.replaceAll("(?i)#Goal", "");
                } else if (StringUtils.containsIgnoreCase(event, "#Pen")) {
                    eventTitle = c.getString(R.string.penalty);
                    img = R.drawable.md_penalty_icon;
                    text = event.replaceAll("(?i)#Pen", "");
                } else if (StringUtils.containsIgnoreCase(event, "#Sub")) {
                    eventTitle = c.getString(R.string.substitution);
                    img = R.drawable.md_substitute_icon;
                    text = event.replaceAll("(?i)#Sub", "");
                } else if (StringUtils.containsIgnoreCase(event, "#Booked")) {
                    eventTitle = c.getString(R.string.yellowcard);
                    img = R.drawable.md_yellowcard_icon;
                    text = event.replaceAll("(?i)#Booked", "");
                } else if (StringUtils.containsIgnoreCase(event, "#SentOff")) {
                    eventTitle = c.getString(R.string.sentoff);
                    img = R.drawable.md_redcard_icon;
                    text = event.replaceAll("(?i)#SentOff", "");
                } else if (StringUtils.containsIgnoreCase(event, "#HT")) {
                    eventTitle = c.getString(R.string.halftime);
                    img = R.drawable.md_halftime_icon;
                    text = event.replaceAll("(?i)#HT", "");
                } else if (StringUtils.containsIgnoreCase(event, "#FT")) {
                    eventTitle = c.getString(R.string.fulltime);
                    img = R.drawable.md_fulltime_icon;
                    text = event.replaceAll("(?i)#FT", "");
                } else if (StringUtils.containsIgnoreCase(event, "#Woodwork")) {
                    eventTitle = c.getString(R.string.hitthepost);
                    img = R.drawable.md_woodwork_icon;
                    text = event.replaceAll("(?i)#Woodwork", "");
                } else if (StringUtils.containsIgnoreCase(event, "#Save")) {
                    eventTitle = c.getString(R.string.save);
                    img = R.drawable.md_saved_icon;
                    text = event.replaceAll("(?i)#Save", "");
                } else if (StringUtils.containsIgnoreCase(event, "#Chance")) {
                    eventTitle = c.getString(R.string.chance);
                    img = R.drawable.md_chance_icon;
                    text = event.replaceAll("(?i)#Chance", "");
                } else if (StringUtils.containsIgnoreCase(event, "#Injury")) {
                    eventTitle = c.getString(R.string.injury);
                    img = R.drawable.md_injury_icon;
                    text = event.replaceAll("(?i)#Injury", "");
                } else if (StringUtils.containsIgnoreCase(event, "#Assist")) {
                    eventTitle = c.getString(R.string.assist);
                    img = R.drawable.md_assist_icon;
                    text = event.replaceAll("(?i)#Assist", "");
                }

                // Sets the event icon, or the default one when no tag matched.
                viewHolder.tweetIcon.setImageResource(img);
                // An empty eventTitle means no tag matched, because each matching branch assigns a
                // non-empty resource string.
                if (eventTitle.length() == 0) {
                    // not an event just use the body
                    viewHolder.tweetBody.setText(newsItem.optString("body"));
                    viewHolder.tweetName.setText(c.getString(R.string.twitterName));
                } else {
                    viewHolder.tweetBody.setText(text);
                    // The event name is shown with an exclamation mark appended, and the body is
                    // shown with the tag stripped.
                    viewHolder.tweetName.setText(String.format("%s!", eventTitle));
                }
            }
            // featured article
            else if (articletype == 3) {
                FeatureArticleViewItem viewHolder = null;
                // Featured rows use their own layout, where a RelativeLayout content area carries
                // the article click.
                convertView = li.inflate(R.layout.l_newsfeed_featuredarticle_layout, new RelativeLayout(c));
                viewHolder = new FeatureArticleViewItem();

                viewHolder.articleLayout = (RelativeLayout) convertView.findViewById(R.id.featureContentLayout);
                viewHolder.articleLayout
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                nfa.articleSelected(pos);
                            }

                        });

                viewHolder.articleImage = (ImageView) convertView.findViewById(R.id.featureContentImg);
                viewHolder.articleTitle = (TextView) convertView.findViewById(R.id.featureArticleTitle);
                viewHolder.articleDate = (TextView) convertView.findViewById(R.id.featureArticleDate);
                viewHolder.commentBtn = (Button) convertView.findViewById(R.id.btn_featurearticle_comment);
                viewHolder.commentBtn.setTag(position);
                viewHolder.commentBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                commentPressed((int) v.getTag());
                            }
                        });

                viewHolder.commentsBtn = (Button) convertView.findViewById(R.id.btn_featurearticle_comments);
                viewHolder.commentsBtn.setTag(position);
                viewHolder.commentsBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                commentPressed((int) v.getTag());
                            }
                        });

                // Unlike the RSS row, the image is loaded without an emptiness check and without
                // resizing or cropping.
                Picasso.with(c).load(newsItem.optString("image")).into(viewHolder.articleImage);
                viewHolder.articleTitle.setText(newsItem.optString("title"));
                viewHolder.articleDate.setText(newsItem.optString("created"));

                // Same count-to-button rule as the RSS row: zero shows the plain button, and a
                // positive count shows the counted one.
                int comments = newsItem.optInt("comments", 0);
                viewHolder.commentBtn.setVisibility(comments > 0 ? View.GONE : View.VISIBLE);
                viewHolder.commentsBtn.setVisibility(comments > 0 ? View.VISIBLE : View.GONE);
                if (comments > 0) {
                    viewHolder.commentsBtn.setText(String.format(c.getString(R.string.commentsformat), comments, (comments > 1 ? c.getString(R.string.plural) : "")));
                }
            }
            // banner article
            else if (articletype == 4) {
                BannerArticleViewItem viewHolder = null;
                // A banner row holds only an image, with no text or comment buttons.
                convertView = li.inflate(R.layout.l_newsfeed_bannerarticle_layout, new RelativeLayout(c));
                viewHolder = new BannerArticleViewItem();
                viewHolder.articleImage = (ImageView) convertView.findViewById(R.id.bannerContentImg);
                // Tapping the banner image selects the article at the captured position.
                viewHolder.articleImage
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                nfa.articleSelected(pos);
                            }

                        });

                // The banner image is loaded from "image" with no size change.
                Picasso.with(c).load(newsItem.optString("image")).into(viewHolder.articleImage);
            }
            // image article, clicking on the image selects the article
            else if (articletype == 5) {
                ImageArticleViewItem viewHolder = null;
                // Image rows behave like banners but use their own layout.
                convertView = li.inflate(R.layout.l_newsfeed_imagearticle_layout, new RelativeLayout(c));

                viewHolder = new ImageArticleViewItem();
                viewHolder.articleImage = (ImageView) convertView.findViewById(R.id.imageContentImg);
                viewHolder.articleImage
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                nfa.articleSelected(pos);
                            }

                        });

                Picasso.with(c).load(newsItem.optString("image")).into(viewHolder.articleImage);
            }
            // video article
            else if (articletype == 6) {
                VideoArticleViewItem viewHolder = null;

                convertView = li.inflate(
                        R.layout.l_newsfeed_videoarticle_layout,
                        new RelativeLayout(c));

                viewHolder = new VideoArticleViewItem();
                viewHolder.articleImage = (ImageView) convertView.findViewById(R.id.videoContentImg);
                viewHolder.articleTitle = (TextView) convertView.findViewById(R.id.videoArticleTitle);
                viewHolder.articleDate = (TextView) convertView.findViewById(R.id.videoArticleDate);
                // In video rows only the play button reacts to playback; nothing in this row calls
                // articleSelected.
                viewHolder.playBtn = (ImageButton) convertView.findViewById(R.id.articleVideoPlayBtn);

                viewHolder.playBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // Hands the captured position to the activity, which decides how
                                // to play the item.
                                nfa.playBtnPressed(pos);
                            }

                        });

                viewHolder.commentBtn = (Button) convertView.findViewById(R.id.btn_videoarticle_comment);
                viewHolder.commentBtn.setTag(position);
                viewHolder.commentBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                commentPressed((int) v.getTag());
                            }
                        });

                viewHolder.commentsBtn = (Button) convertView.findViewById(R.id.btn_videoarticle_comments);
                viewHolder.commentsBtn.setTag(position);
                viewHolder.commentsBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                commentPressed((int) v.getTag());
                            }

                        });

                String path = newsItem.optString("image", "");
                // The load is skipped for an empty or missing path, as in the RSS branch.
                if (path.length() > 0)
                    Picasso.with(c).load(path).into(viewHolder.articleImage);

                viewHolder.articleTitle.setText(newsItem.optString("title"));
                viewHolder.articleDate.setText(newsItem.optString("created"));

                // Same count-to-button rule as the other news rows.
                int comments = newsItem.optInt("comments", 0);
                viewHolder.commentBtn.setVisibility(comments > 0 ? View.GONE : View.VISIBLE);
                viewHolder.commentsBtn.setVisibility(comments > 0 ? View.VISIBLE : View.GONE);
                if (comments > 0) {
                    viewHolder.commentsBtn.setText(String.format(c.getString(R.string.commentsformat), comments, (comments > 1 ? c.getString(R.string.plural) : "")));
                }
            }
            // advert
            else if (articletype == 7) {
                // return our the advert holder
                if (nfa.adHolder != null) {
                    // Advert rows return the activity's adHolder view itself. When it is null, an
                    // empty view is returned.
                    convertView = nfa.adHolder;
                }
            }
        }
        else
        {
            // Forum state reads the same list but renders every item with the single
            // item_of_newfeed layout.
            JSONObject newsItem = newsItems.get(position);
            convertView = li.inflate(
                    R.layout.item_of_newfeed,
                    new RelativeLayout(c));

            // The whole row opens the item at the captured position, whatever its type.
            LinearLayout articleRoot = (LinearLayout) convertView.findViewById(R.id.newsfeedRootLayout);
            articleRoot
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            nfa.articleSelected(pos);
                        }

                    });

            ViewHolderItem viewHolder = null;
            viewHolder = new ViewHolderItem();
            viewHolder.articleImage = (ImageView) convertView.findViewById(R.id.img_newsfeed_manager_photo);
            viewHolder.articleTitle = (TextView) convertView.findViewById(R.id.text_newsfeed_title);
            viewHolder.articleDate = (TextView) convertView.findViewById(R.id.text_newsfeed_created_time);
            viewHolder.articleBody = (TextView) convertView.findViewById(R.id.text_newsfeed_description);
            viewHolder.commentBtn = (Button) convertView.findViewById(R.id.btn_newsfeed_start_comments);
            viewHolder.commentsBtn = (Button) convertView.findViewById(R.id.btn_newsfeed_add_comments);

            // Here the type is compared as text and not parsed, so a missing or unknown type
            // inflates the row but leaves its fields as the layout defines them.
            String type = newsItem.optString("type");

            // Types 1, 6 and 7 share the titled layout with comment buttons, and differ only in
            // the picture.
            if (type.equals("1") || type.equals("6") || type.equals("7")) {

                // Type 6 gets the topic picture and type 7 the poll picture, both set as
                // background resources. Type 1 loads its "image" URL with Picasso.
                switch (type) {
                    case "6":
                    case "9":
                        viewHolder.articleImage.setBackgroundResource(R.drawable.fit_newsfeed_profilepic_topic);
                        break;
                    case "7":
                        viewHolder.articleImage.setBackgroundResource(R.drawable.fit_newsfeed_profilepic_poll);
                        break;
                    default:
                        Picasso.with(c).load(newsItem.optString("image")).into(viewHolder.articleImage);
                        break;
                }

                // shared fields

                viewHolder.articleTitle.setText(newsItem.optString("title"));
                // The date text is the raw "created" string.
                viewHolder.articleDate.setText(newsItem.optString("created"));
                // Both comment buttons carry the position as a tag and route through
                // commentPressed.
                viewHolder.commentsBtn.setTag(position);
                viewHolder.commentsBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                commentPressed((int) v.getTag());
                            }
                        });

                viewHolder.commentBtn.setTag(position);
                viewHolder.commentBtn
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                commentPressed((int) v.getTag());
                            }
                        });

                // Here a missing or non-numeric count falls back to 0, as in the news branch.
                int comments = newsItem.optInt("comments", 0);
                // Only one button is made visible; the other keeps whatever visibility the layout
                // gives it.
                if (comments > 0) {
                    viewHolder.commentsBtn.setVisibility(View.VISIBLE);
                    // Uses the same format and plural rule as the news rows, so a count of 2 gets
                    // the plural suffix and a count of 1 gets an empty one.
                    viewHolder.commentsBtn.setText(String.format(c.getString(R.string.commentsformat), comments, (comments > 1 ? c.getString(R.string.plural) : "")));
                } else {
                    viewHolder.commentBtn.setVisibility(View.VISIBLE);
                }
            } else if (type.equals("5")) {   // articles with image and a text body

                // shared fields
                viewHolder.articleTitle.setText(newsItem.optString("title"));
                // The body view is made visible only for types that fill it, here and in the type
                // 8 branch.
                viewHolder.articleBody.setVisibility(View.VISIBLE);

                // Type 5 rows set no date and no comment buttons, so those views keep their layout
                // state.
                viewHolder.articleBody.setText(newsItem.optString("body"));
                // image
                Picasso.with(c).load(newsItem.optString("image")).into(viewHolder.articleImage);
            }
            // twitter messages / events
            else if (type.equals("8")) {

                // Tweets in forum state always use the fixed tweet picture and show the raw body,
                // with no hashtag parsing as in the news branch.
                viewHolder.articleImage.setBackgroundResource(R.drawable.fit_newsfeed_twitter);
                // Title is hidden because tweets have no title here; the body carries the message.
                viewHolder.articleTitle.setVisibility(View.GONE);
                viewHolder.articleDate.setText(newsItem.optString("created"));

                viewHolder.articleBody.setVisibility(View.VISIBLE);
                viewHolder.articleBody.setText(newsItem.optString("body"));

                viewHolder.commentsBtn.setTag(position);
                viewHolder.commentsBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        commentPressed((int) v.getTag());
                    }
                });

                viewHolder.commentBtn.setTag(position);
                viewHolder.commentBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        commentPressed((int) v.getTag());
                    }
                });

                // Same visibility rule as the type 1/6/7 branch: only the chosen button is
                // switched to visible.
                int comments = newsItem.optInt("comments", 0);
                if (comments > 0) {
                    viewHolder.commentsBtn.setVisibility(View.VISIBLE);
                    viewHolder.commentsBtn.setText(String.format(c.getString(R.string.commentsformat),
                            comments, (comments > 1 ? c.getString(R.string.plural) : "")));
                } else {
                    // show the comment button
                    viewHolder.commentBtn.setVisibility(View.VISIBLE);
                }
            }
        }

        // Returns the inflated wrapper, the advert holder, or the empty placeholder made earlier.
        return convertView;

    }

    /**
     * Both comment buttons in every layout end up here with their tagged position.
     */
    private void commentPressed(int pos) {
        try {
            // The activity opens comments for that position; a FiTWrongServerResponce from it is
            // caught.
            nfa.startCommentsActivity(pos);
        } catch (FiTWrongServerResponce fiTWrongServerResponce) {
            // The failure is only printed, so the tap has no visible effect when the activity
            // throws.
            fiTWrongServerResponce.printStackTrace();
        }
    }

    /**
     * Groups the views of one RSS row while it is being filled; each holder lives only for one
     * getView call.
     */
    private static class RssArticleViewItem {
        LinearLayout articleLayout;
        ImageView articleImage;
        TextView articleTitle;
        TextView articleSource;
        TextView articleDate;
        Button commentBtn;
        Button commentsBtn;
    }

    /**
     * Tweet row views; tweetName carries either the fixed twitter name or the event title.
     */
    private static class TwitterArticleViewItem {
        ImageView tweetIcon;
        TextView tweetName;
        TextView tweetBody;
        TextView tweetDate;
        Button commentBtn;
        Button commentsBtn;
    }

    /**
     * Featured row views; its content layout is a RelativeLayout, unlike the RSS row.
     */
    private static class FeatureArticleViewItem {
        RelativeLayout articleLayout;
        ImageView articleImage;
        TextView articleTitle;
        TextView articleDate;
        Button commentBtn;
        Button commentsBtn;
    }

    /**
     * Banner rows need only their image.
     */
    private static class BannerArticleViewItem {
        ImageView articleImage;
    }

    /**
     * Image rows need only their image.
     */
    private static class ImageArticleViewItem {
        ImageView articleImage;
    }

    /**
     * Video row views, including the play button that triggers playBtnPressed.
     */
    private static class VideoArticleViewItem {
        ImageView articleImage;
        TextView articleTitle;
        TextView articleDate;
        ImageButton playBtn;
        Button commentBtn;
        Button commentsBtn;
    }

    /**
     * Views of the forum-state row; each type branch fills or shows a different subset of them.
     */
    private static class ViewHolderItem {
        ImageView articleImage;
        TextView articleTitle;
        TextView articleDate;
        TextView articleBody;
        Button commentBtn;
        Button commentsBtn;
    }

}
