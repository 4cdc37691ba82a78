/*
 * Builds an app title bar inside a DivideRelativeLayout: a back-icon container, a full-width page
 * title slot, a centered title and a right-aligned menu container that callers fill with text,
 * icon, button or custom views. init creates these children first and only then passes the XML
 * attributes through the public setters, so those setters rely on the children already existing.
 * The icons and text views it creates take their background from the shared itemSelector field.
 * setItemSelector repaints the back container and every existing menu child except the progress
 * bar, which init inserts hidden as the first menu child. In the layout editor init is skipped and
 * no children are built.
 */
package com.lordenor.wxrd.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ldzs.walkmoney.R;
import com.lordenor.wxrd.App;
import com.lordenor.wxrd.util.CompatUtils;
import com.solvatia.core.control.util.UnitUtils;

/**
 * 自定义TitleBar(返回按钮,标题,页面标题,菜单(带分隔线))
 */
public class TitleBar extends DivideRelativeLayout {

	/**
	 * Sentinel for "not given" in ids, widths and resources; it equals View.NO_ID, so passing it
	 * to setId leaves a view without an id.
	 */
	private static final int NO_RESOURCE = -1;
    private static final int TITLE_TEXT_SIZE = 18;
    private static final int DRAWABLE_PADDING_DP = 2;
    private static final int MENU_ITEM_WIDTH_DP = 60;
    private static final int DEFAULT_TEXT_COLOR = com.solvatia.core.R.color.white;

	private ImageView backIcon;
	/** 后退图标容器 */
	private DivideLinearLayout backContainer;

	/** 是否显示返回图标 */
	private boolean displayHome;
	/** 中间标题 */
	private TextView titleView;
	/**
	 * LinearLayout holding menu items in insertion order; init adds the progress bar to it before
	 * any caller can add items.
	 */
	private DivideLinearLayout menuContainer;
	/** 页面标题 */
	private TextView pageTitleView;
	/** 菜单项:加载视图 */
	private android.widget.ProgressBar progressBar;

	/**
	 * Read when each icon or text view is created, so items made after setItemSelector pick up the
	 * new drawable.
	 */
	private int itemSelector = R.drawable.title_item_selector_filter;

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        // In the layout editor init is skipped, leaving every child field null.
        if (!isInEditMode()) {
            init(context, attrs);
        }
	}

    public TitleBar(Context context) {
        this(context, null);
    }

	public TitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs) {
        setDivideGravity(8);
		setId(R.id.titlebar_container);

		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBar);

		// The default layoutType 0 gives the back container a wrap-content width with no position
		// rule. Any other value passes width 0 to addRelativeView, which maps it to MATCH_PARENT,
		// and anchors the container LEFT_OF the menu's id so it fills the space left of the menu.
		int layoutType = array.getInt(11, 0);
        if (0 == layoutType) {
            backContainer = new DivideLinearLayout(context);
            addView(backContainer, DivideRelativeLayout.LayoutParams.WRAP_CONTENT, DivideRelativeLayout.LayoutParams.MATCH_PARENT);
        } else {
            backContainer = new DivideLinearLayout(context);
            addRelativeView(
                    backContainer,
                    0,
                    DivideRelativeLayout.LEFT_OF,
                    R.id.titlebar_menu_container);
        }
        //中间页面titleView
        pageTitleView = createTextView(R.id.titlebar_page, NO_RESOURCE);
		// Spans full width and height; because it is added before titleView, it is drawn beneath
		// the centered title.
		addRelativeView(pageTitleView,
				DivideRelativeLayout.LayoutParams.MATCH_PARENT,
                DivideRelativeLayout.CENTER_HORIZONTAL, NO_RESOURCE);

        //右边菜单
		menuContainer = new DivideLinearLayout(context);
		// The id is set in the constructor, before any layout pass, so the LEFT_OF rule above can
		// resolve against it.
		menuContainer.setId(R.id.titlebar_menu_container);
		// NO_RESOURCE width makes the menu wrap its items, and ALIGN_PARENT_RIGHT pins it to the
		// right edge.
		addRelativeView(menuContainer,
				NO_RESOURCE,
                DivideRelativeLayout.ALIGN_PARENT_RIGHT, NO_RESOURCE);

		titleView = createTextView(R.id.titlebar_home, NO_RESOURCE);
		// Capped at 12 ems; since createStyledTextView makes it single-line, longer text ends in
		// an ellipsis.
		titleView.setMaxEms(12);
		titleView.setEllipsize(TruncateAt.END);
		titleView.setBackgroundColor(Color.TRANSPARENT);

		// The -1 drawableId means no long-press interception; the selector background set by
		// createIconView is cleared next, so only backContainer shows press feedback.
		backIcon = createIconView(NO_RESOURCE, R.drawable.ic_gf_back, NO_RESOURCE);
		backIcon.setBackgroundColor(Color.TRANSPARENT);
		pageTitleView.setBackgroundColor(Color.TRANSPARENT);

		backContainer.setId(R.id.titlebar_back);
        backContainer.setBackgroundResource(itemSelector);
		addToMenuLayout(backContainer, backIcon, Gravity.CENTER);

        DivideRelativeLayout.LayoutParams params = new DivideRelativeLayout.LayoutParams(
                DivideRelativeLayout.LayoutParams.WRAP_CONTENT,
                DivideRelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centered in the bar at wrap-content size, independently of the full-width page title
        // slot.
        params.addRule(DivideRelativeLayout.CENTER_IN_PARENT, NO_RESOURCE);
		addView(titleView, params);

		// Needs menuContainer to exist, because it adds the progress bar as the first menu child.
		initProgressBar();

        setBackgroundResource(DEFAULT_TEXT_COLOR);
        // Attributes are read by position in the TitleBar styleable array, so reordering that
        // declaration changes which value reaches each setter.
        setDisplayHome(array.getBoolean(0, true));
        setTitle(array.getResourceId(10,
                NO_RESOURCE));
        setIcon(array.getResourceId(1,
                NO_RESOURCE));
        // The plain color is applied first; the ColorStateList call replaces it only when a list
        // is given, because setTextColor(ColorStateList) ignores null.
        setTextColor(array.getColor(9,
                getResources().getColor(DEFAULT_TEXT_COLOR)));
        setTextColor(array
                .getColorStateList(6));
        setPageTitle(array.getResourceId(
                7,
                NO_RESOURCE));
        setPageTextColor(array.getColor(
                6, getResources()
                        .getColor(DEFAULT_TEXT_COLOR)));
        setPageTextColor(array
                .getColorStateList(6));
        // The page title and menu dividers stay hidden when their attributes are absent.
        setPageTitleVisible(array.getBoolean(
                8, false));

		setMenuDividerVisible(array.getBoolean(
				3, false));

        setItemDivideColor(array.getColor(4,
                getResources().getColor(R.color.menu_line)));

        // At this point menuContainer holds only the progress bar, which setItemSelector skips, so
        // this repaints only backContainer; the default keeps the current selector.
        setItemSelector(array.getResourceId(5, itemSelector));

        setIconFilter(array.getColor(2, Color.WHITE));

		// Runs after the last read, since the array must not be used after recycle.
		array.recycle();
	}

    public void setItemDivideColor(int color) {
        backContainer.setItemDivideColor(color);
        menuContainer.setItemDivideColor(color);
    }

	// 设置是否显示返回图标
	public void setDisplayHome(boolean displayHome) {
		this.displayHome = displayHome;
		// Hiding the icon also drops the back click listener; showing it again does not restore
		// that listener, so setBackListener must be called again.
		backIcon.setVisibility(this.displayHome ? View.VISIBLE : View.GONE);
		if (!displayHome) {
			backContainer.setOnClickListener(null);
		}
	}

	public void setBackListener(OnClickListener listener) {
		// Ignored while displayHome is false or when the listener is null, so a listener attaches
		// only while the icon is shown.
		if (displayHome && listener != null) {
			backContainer.setOnClickListener(listener);
		}
	}

	public void setTitle(int resId) {
		if (NO_RESOURCE != resId) {
			titleView.setText(resId);
		}
	}

	public void setTitle(String text) {
		// Null or empty text is ignored, so this overload cannot clear the title.
		if (!TextUtils.isEmpty(text)) {
			titleView.setText(text);
		}
	}

	public void setIcon(int resId) {
		if (NO_RESOURCE != resId) {
			backIcon.setImageResource(resId);
		}
	}

    public void setIconFilter(int resId) {
        final int count = menuContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = menuContainer.getChildAt(i);
            if (child != progressBar && (child instanceof ImageView)) {
                // 图标不做着色处理
            }
        }
    }

    public void setTextColor(int resId) {
        View tag = this.findViewById(R.id.titlebar_home);

        // Applies the value as a color int, and only when looking up titlebar_home from this
        // layout returns titleView itself.
        if (null != tag && tag == titleView) {
            titleView.setTextColor(resId);
        }
    }

    public void setTextColor(ColorStateList list) {
        View tag = this.findViewById(R.id.titlebar_home);

        if (null != tag && tag == titleView && list != null) {
            titleView.setTextColor(list);
        }
    }

	public void setPageTitle(int resId) {
		// pageTitleView is null only when init was skipped in edit mode.
		if (pageTitleView != null && NO_RESOURCE != resId) {
			pageTitleView.setText(resId);
		}
	}

	public void setPageTitle(String text) {
		// Unlike setTitle(String), this passes null or empty text through, so it can clear the
		// page title.
		if (pageTitleView != null) {
			pageTitleView.setText(text);
		}
	}

    public void setPageTextColor(int resId) {
        if (pageTitleView != null) {
            pageTitleView.setTextColor(resId);
        }
    }

    public void setPageTextColor(ColorStateList list) {
        if (pageTitleView != null && list != null) {
            pageTitleView.setTextColor(list);
        }
    }

	/**
	 * 设置页面标题左右图标
	 */
	public void setPageDrawables(int left, int right) {
		if (pageTitleView != null) {
			// The 2dp gap is converted to pixels; left and right are drawable resource ids, and 0
			// means no drawable on that side.
			pageTitleView.setCompoundDrawablePadding(UnitUtils.dip2px(getContext(), DRAWABLE_PADDING_DP));
			pageTitleView.setCompoundDrawablesWithIntrinsicBounds(left, 0,
                    right, 0);
		}
	}

	public void setPageTitleClickListener(OnClickListener l) {
		if (pageTitleView != null) {
			// Gives the page title a pressed-state background, replacing the transparent one set
			// in init, before attaching the listener.
			pageTitleView.setBackgroundResource(R.drawable.titlebar_textselector);
			pageTitleView.setOnClickListener(l);
		}
	}

	public void setPageTitleVisible(boolean visible) {
		if (pageTitleView != null) {
			pageTitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setMenuDividerVisible(boolean visible) {
		menuContainer.setItemDivideVisible(visible);
	}

	/**
	 * 加载动画显示
	 */
	public void setLoading(boolean visible) {
		if (null != progressBar) {
			CompatUtils.setVisible(progressBar, visible);
		}
	}

	private void initProgressBar() {
		Context context = getContext();

		progressBar = new android.widget.ProgressBar(context, null, android.R.attr.progressBarStyle);
		// 12dp padding on every side shrinks the spinner inside its 60dp by 60dp menu slot; GONE
		// means it takes no space until setLoading(true).
		int dp16 = UnitUtils.dip2px(context, 12);
		progressBar.setPadding(dp16, dp16, dp16, dp16);
		progressBar.setVisibility(View.GONE);
		addMenuViewDefault(progressBar);
	}

    public void setItemSelector(int resId) {
        this.itemSelector = resId;
        // Existing menu children other than the progress bar are repainted below, so any custom
        // background on them, such as the green button's, is replaced.
        backContainer.setBackgroundResource(itemSelector);
        final int count = menuContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = menuContainer.getChildAt(i);
            if (child != progressBar) {
                child.setBackgroundResource(itemSelector);
            }
        }
    }

	/**
	 * 添加子视图
	 * 
	 * @param v
	 * @param width
	 *            NO_RESOURCE:WRAP_CONTENT,其他值:MATCH_PARENT
	 * @param verb
	 *            布局规则
	 * @param anchor
	 *            参照视图id,NO_RESOURCE时不指定
	 */
	private void addRelativeView(View v, int width, int verb, int anchor) {
        // Height is always MATCH_PARENT. A width of NO_RESOURCE gives WRAP_CONTENT and any other
        // value gives MATCH_PARENT, so init's 0 yields MATCH_PARENT. With an anchor of NO_RESOURCE
        // the single-argument rule is added; otherwise the rule is tied to the anchor id.
        DivideRelativeLayout.LayoutParams params = new DivideRelativeLayout.LayoutParams(NO_RESOURCE == width ? DivideRelativeLayout.LayoutParams.WRAP_CONTENT : DivideRelativeLayout.LayoutParams.MATCH_PARENT, DivideRelativeLayout.LayoutParams.MATCH_PARENT);

		if (NO_RESOURCE == anchor) {
			params.addRule(verb);
		} else {
			params.addRule(verb, anchor);
		}
		addView(v, params);
	}

	private void addToMenuLayout(DivideLinearLayout group, View icon, int gravity) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DivideRelativeLayout.LayoutParams.WRAP_CONTENT,
                DivideRelativeLayout.LayoutParams.MATCH_PARENT);
		// Used for the back icon, which takes the container's full height and is placed by the
		// given gravity.
		lp.gravity = gravity;
		group.addView(icon, lp);
	}

	public TextView addMenuText(int menuId, int strId, OnClickListener listener) {
		TextView menuTextView = createTextView(menuId, strId);

		menuTextView.setOnClickListener(listener);
		// Replaces the 18sp default and default color from createStyledTextView with 15sp and
		// main_font_color. The item wraps its text rather than taking the 60dp icon width.
		menuTextView.setTextColor(App.getColorRes(R.color.main_font_color));
		menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DivideRelativeLayout.LayoutParams.WRAP_CONTENT,
                DivideRelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.rightMargin = UnitUtils.dip2px(getContext(), 12);
		menuContainer.addView(menuTextView, lp);
		return menuTextView;
	}

    public TextView addMenuTextWithColor(int menuId, int strId, int colorId, OnClickListener listener) {
        TextView menuTextView = createTextView(menuId, strId);

        menuTextView.setOnClickListener(listener);
        // colorId is a color resource resolved through App.getColorRes; unlike addMenuText, no
        // right margin is added.
        menuTextView.setTextColor(App.getColorRes(colorId));
        menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DivideRelativeLayout.LayoutParams.WRAP_CONTENT,
                DivideRelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        menuContainer.addView(menuTextView, lp);
        return menuTextView;
    }
	/**
	 * 增加一个绿色小菜单
	 *
	 */
	public void addGreenButton(int menuId, int strId,
			OnClickListener listener) {
        final Context context = getContext();
        final int dp10 = UnitUtils.dip2px(context, 10);
        final int dp7 = UnitUtils.dip2px(context, 7);
		// Padding is 10dp horizontally and 7dp vertically. The green background below replaces the
		// selector until a later setItemSelector call repaints it.
		TextView menuTextView = createStyledTextView(menuId, strId,
                dp10, dp7, dp10, dp7);
		
		menuTextView.setBackgroundResource(R.drawable.green_btn_selector);
		menuTextView
				.setTextColor(App.getColorRes(com.solvatia.core.R.color.white));
		menuTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		menuTextView.setOnClickListener(listener);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                DivideRelativeLayout.LayoutParams.WRAP_CONTENT,
                DivideRelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.rightMargin = UnitUtils.dip2px(context, 15);
		menuContainer.addView(menuTextView, lp);
	}

	/**
	 * @see {@link DivideLinearLayout#removeView(View)}
	 */
	public void removeMenuItem(int menuId) {
		// The lookup searches menuContainer and its descendants; an id that is not found changes
		// nothing.
		View view = menuContainer.findViewById(menuId);
		if (view != null) {
			menuContainer.removeView(view);
		}
	}

	public boolean hasMenuItem(int menuId) {
		return menuContainer.findViewById(menuId) != null;
	}

	/**
	 * 增加菜单图标
	 */
	public ImageView addMenuIcon(int menuId, int resId, int drawableId,
			OnClickListener listener) {
        final ImageView menuIcon = createIconView(menuId, resId, drawableId);
		if (null != listener) {
			menuIcon.setOnClickListener(listener);
		}

        // Icons get a fixed 60dp width and the bar's full height; the listener is attached only
        // when it is non-null.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UnitUtils.dip2px(getContext(),
                MENU_ITEM_WIDTH_DP), DivideRelativeLayout.LayoutParams.MATCH_PARENT);
		menuContainer.addView(menuIcon, lp);
		return menuIcon;
	}

	/**
	 * 增加菜单view
	 * 
	 * @param view
	 */
	public void addMenuView(View view) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(UnitUtils.dip2px(getContext(),
                MENU_ITEM_WIDTH_DP), DivideRelativeLayout.LayoutParams.MATCH_PARENT);
		menuContainer.addView(view, lp);
	}

	/**
	 * 增加菜单view
	 */
	public void addMenuViewDefault(View view) {
		// Chains through addMenuViewSized to addMenuViewWithMargin, giving a 60dp by 60dp slot
		// with a 5dp right margin.
		addMenuViewSized(view, NO_RESOURCE, NO_RESOURCE);
	}

	/**
	 * 增加自定义大小的菜单view
	 *
	 * @param view
	 * @param widthDp
	 */
	public void addMenuViewSized(View view, int widthDp, int heightDp) {
		addMenuViewWithMargin(view, widthDp, heightDp, 5);
	}

	/**
	 *
	 * @param v
	 * @param widthDp ：NO_RESOURCE:使用默认的60
	 * @param heightDp ：NO_RESOURCE:使用默认的60
	 */
	public void addMenuViewWithMargin(View v, int widthDp, int heightDp, int marginDp) {
		if (v != null) {
			// Each NO_RESOURCE dimension falls back to MENU_ITEM_WIDTH_DP. For example, widthDp 40
			// with heightDp NO_RESOURCE gives 40dp by 60dp before the conversion to pixels; a null
			// view is ignored.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					UnitUtils.dip2px(getContext(), NO_RESOURCE == widthDp ? MENU_ITEM_WIDTH_DP
                            : widthDp), UnitUtils.dip2px(getContext(), NO_RESOURCE != heightDp ? heightDp : MENU_ITEM_WIDTH_DP));
			lp.gravity = Gravity.CENTER_VERTICAL;
			lp.rightMargin = UnitUtils.dip2px(getContext(), marginDp);
			menuContainer.addView(v, lp);
		}
	}

	private ImageView createIconView(int menuId, int resId, int drawableId) {
        final ImageView menuIcon = new ImageView(getContext());

		menuIcon.setId(menuId);
		menuIcon.setImageResource(resId);

        menuIcon.setBackgroundResource(itemSelector);

		menuIcon.setScaleType(ScaleType.FIT_CENTER);
        final int padding = UnitUtils.dip2px(getContext(), 5);
        menuIcon.setPadding(padding, padding, padding, padding);
		
		// 指定drawableId时拦截长按
		if (NO_RESOURCE != drawableId) {
            menuIcon.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true marks the long press as handled, so no further long-click
                    // handling runs for icons created with a drawableId.
                    return true;
                }
            });
        }
		
		return menuIcon;
	}

	private TextView createTextView(int menuId, int strId) {

        final int padding = UnitUtils.dip2px(getContext(), 2);

        return createStyledTextView(menuId, strId, padding, padding, padding, padding);
	}

    private TextView createStyledTextView(int menuId, int strId,
                                          int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        TextView titleView = new TextView(getContext());
        titleView.setId(menuId);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        // 不允许换行
        titleView.setSingleLine();

		titleView.setBackgroundResource(itemSelector);

        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_TEXT_SIZE);
        titleView.setTextColor(getResources().getColor(DEFAULT_TEXT_COLOR));

        // NO_RESOURCE leaves the text empty, as it does for the title views built in init.
        if (NO_RESOURCE != strId) {
            titleView.setText(strId);
        }

        return titleView;
    }

	public String getTitle() {
		// Returns an empty string when no title has been set.
		return titleView.getText().toString();
	}
}
