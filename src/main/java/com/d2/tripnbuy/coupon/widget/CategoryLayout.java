/*
 * Builds a horizontally scrolling row of category buttons, one per group name, next to a separate
 * current-location button, and reports taps through CategoryMenuListener. Callers get a
 * CategoryMenu from getCategoryMenu, which replaces the shared name list and allocates an empty
 * button array, then pass it to makeGroupingMenuButton, which sizes, creates and adds the buttons;
 * most public methods index groupMenuButton and rely on that having run. Index 0 is handled as the
 * "all" entry. Mode decides selection: SINGLE keeps exactly one button on, MULTI toggles freely,
 * MAIN relies on selector drawables instead of swapping on/off images. Button drawables are found
 * by building resource names from the group names.
 */
package com.d2.tripnbuy.coupon.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.d2.tripnbuy.coupon.R;
import com.d2.tripnbuy.coupon.data.component.ListType;

import java.util.ArrayList;

public class CategoryLayout extends FrameLayout {

	/**
	 * menuClick receives the button index, or -1 for the current-location button.
	 */
	public interface CategoryMenuListener {
		public void menuClick(int index);
	}
	
	private String[] groupMenuList = null; //그룹핑 메뉴

	private CustomButton[] groupMenuButton = null; // 그룹핑 메뉴에 대한 메뉴 버튼
	private int groupingMenuWidth; // 그룹핑 메뉴 하나의 폭
	private int groupingMenuHeight = 0; // 그룹핑 메뉴 하나의 높이
	private HorizontalScrollView mGroupMenuScroll = null;
	private LinearLayout mGroupMenuLayout = null;

	private CustomButton mCurrentLocationButton = null; // 현재 위치 버튼
	
	private CategoryMenuListener mCategoryMenuListener = null;
	// 그룹핑 메뉴 선택시 이벤트 리스너

	private RelativeLayout mCategoryLayout = null;

	/**
	 * Float so draw can divide screen width by it directly; setDisplayCount only takes effect on
	 * the next draw.
	 */
	private float USE_MENU_COUNT = 6; // 그룹핑 메뉴 갯수

	/**
	 * Width-to-height ratio of a menu button image; draw keeps buttons at 99:103.
	 */
	private final float MENU_WIDTH = 99;
	private final float MENU_HEIGHT = 103;
	private Mode mMode = Mode.SINGLE;

	private boolean isAllButtonEnable = true;

	public enum Mode {
		SINGLE, MULTI, MAIN,
	}

	public CategoryLayout(Context context) {
		super(context);
		makeCategoryLayout();
	}

	public CategoryLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		makeCategoryLayout();
	}

	/**
	 * Each call overwrites the outer layout's name list and button array, so only the most
	 * recently created menu is backed by live state.
	 */
	public CategoryMenu getCategoryMenu(String[] groupMenus) {
		return new CategoryMenu(groupMenus);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setDisplayCount(int count) {
		USE_MENU_COUNT = count;
	}


	/**
	 * Removes the buttons from the row but leaves groupMenuButton holding the old references.
	 */
	public void clearView() {
		mGroupMenuLayout.removeAllViews();
	}

	private void makeCategoryLayout() {
		// 그룹핑 메뉴 
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.jitong_category_button_layout, this);
		mGroupMenuScroll = (HorizontalScrollView) view
				.findViewById(R.id.scroll_view);
		mGroupMenuLayout = (LinearLayout) view
				.findViewById(R.id.button_layout);
		mCurrentLocationButton = (CustomButton) view
				.findViewById(R.id.currentButton);
		mCategoryLayout = (RelativeLayout) view
				.findViewById(R.id.category_layout_view);
		mCurrentLocationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (mCategoryMenuListener != null)
					mCategoryMenuListener.menuClick(-1);
			}
		});
	}

	/**
	 * In SINGLE mode the first button starts selected, which needs at least one group name since
	 * groupMenuButton[0] is read.
	 */
	public void makeGroupingMenuButton(Activity activity, CategoryMenu groupMenu) {
		if (groupMenu != null) {
			groupMenu.draw(activity);

			if (mMode == Mode.SINGLE) {
				CustomButton button = groupMenuButton[0];
				button.setSelected(true);
				button.setBackgroundResource(getGroupMenuButtonImageId(0, true));
			}
		}
	}

	public class CategoryMenu {

		public CategoryMenu(String[] groupMenu) {
			groupMenuList = groupMenu;
			groupMenuButton = new CustomButton[groupMenuList.length];
		}

		public void draw(Activity activity) {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);

			// The divisor is the smaller of USE_MENU_COUNT and the number of visible buttons (all
			// names, or one fewer when the all button is hidden); an empty list keeps
			// USE_MENU_COUNT. Example: 1080 px screen, 6 slots, 4 names gives width 1080/4 = 270
			// px and height round(103*270/99) = 281 px.
			float useMenuCount = USE_MENU_COUNT;
			if(groupMenuList!=null&&groupMenuList.length>0){
				
				float menuCount =0 ;
				if(isAllButtonEnable){
					menuCount = groupMenuList.length;
				}else{
					menuCount = groupMenuList.length-1;
				}
				
				if(USE_MENU_COUNT>menuCount){
					useMenuCount = menuCount;
				}
				
			}
			
			
			groupingMenuWidth = Math.round(displaymetrics.widthPixels
					/ useMenuCount);
			groupingMenuHeight = Math.round(MENU_HEIGHT * groupingMenuWidth
					/ MENU_WIDTH);

			// The current-location button gets the same size as each category button.
			mCurrentLocationButton.setLayoutParams(new RelativeLayout.LayoutParams(
					groupingMenuWidth, groupingMenuHeight));



			makeGroupingMenu();

		}

		private void makeGroupingMenu() {
			int size = groupMenuList.length;
			for (int i = 0; i < size; i++) {
				addGroupingMenuButton(i);
			}
		}

		private void addGroupingMenuButton(final int index) {

			CustomButton mMenuButton = new CustomButton(getContext());

			mMenuButton
					.setLayoutParams(new LinearLayout.LayoutParams(
							groupingMenuWidth,
							groupingMenuHeight));
			// MAIN sets a state-list selector so the selected state alone changes the image; the
			// other modes set an explicit off image and swap it on selection.
			if (mMode == Mode.MAIN) {
				mMenuButton
						.setBackgroundResource(getGroupMenuButtonSelector(index));
			} else {
				mMenuButton.setBackgroundResource(getGroupMenuButtonImageId(
						index, false));
			}

			mMenuButton.setFocusable(false);
			mMenuButton.setSelected(false);

			// Every button except the last starts with a right divider, giving one line between
			// neighbours.
			if (index != groupMenuList.length - 1) {
				mMenuButton.drawRightLine(true);
			}

			mMenuButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The index comes from the tag set below, matching the captured index.
					int index = (Integer) v.getTag();
					CustomButton currentSelectedButton = groupMenuButton[index];

					// In SINGLE mode, tapping the already selected button does nothing and does
					// not notify the listener.
					if (mMode == Mode.SINGLE && currentSelectedButton.isSelected()) {
						return;
					}

					currentSelectedButton
							.setSelected(!currentSelectedButton.isSelected());

					if (mMode != Mode.MAIN) {
						currentSelectedButton
								.setBackgroundResource(getGroupMenuButtonImageId(
										index,
										currentSelectedButton
												.isSelected()));
					}

					// A selected button draws its own lines (CustomButton.setSelected turns both
					// on), so the neighbours' facing lines are turned off to avoid doubled lines;
					// for index 0 the left neighbour is the location button unless it is hidden.
					// Index 0 reads index+1, so at least two buttons are needed.
					if (currentSelectedButton.isSelected()) {
						if (index == 0) { // 전체
							if (mCurrentLocationButton.getVisibility() == View.GONE) {
								currentSelectedButton.drawLeftLine(false);
							} else {
								mCurrentLocationButton.drawRightLine(false);
							}

							groupMenuButton[index + 1].drawLeftLine(false);
						} else if (index == groupMenuButton.length - 1) {
							groupMenuButton[index - 1].drawRightLine(false);
						} else {
							groupMenuButton[index - 1].drawRightLine(false);
							groupMenuButton[index + 1].drawLeftLine(false);
						}
					} else if (mMode == Mode.MULTI) {
						currentSelectedButton.drawLeftLine(false);
						currentSelectedButton.drawRightLine(false);

						if (index == 0) { // 전체
							mCurrentLocationButton.drawRightLine(true);

							groupMenuButton[index + 1].drawLeftLine(true);
						} else if (index == groupMenuButton.length - 1) {
							groupMenuButton[index - 1].drawRightLine(true);
						} else {
							groupMenuButton[index - 1].drawRightLine(true);
							groupMenuButton[index + 1].drawLeftLine(true);
						}
					}

					// SINGLE mode clears every other button and resets its off image;
					// CustomButton.setSelected(false) leaves their divider lines as they are.
					if (mMode == Mode.SINGLE) {
						for (int i = 0; i < groupMenuButton.length; i++) {
							if (index != i) {
								CustomButton button = groupMenuButton[i];
								button.setSelected(false);
								button.setBackgroundResource(getGroupMenuButtonImageId(i, false));
							}
						}
					}
					
					// The row scrolls toward the tapped button before the listener is told.
					scroll(v);
					if (mCategoryMenuListener != null)
						mCategoryMenuListener.menuClick(index);

				}

			});
			mMenuButton.setTag(index);

			groupMenuButton[index] = mMenuButton;
			mGroupMenuLayout.addView(mMenuButton);
		}
	}

	/**
	 * Looks up a drawable named "category_on_<group>" or "category_off_<group>"; getIdentifier
	 * returns 0 when none exists, and 0 is also returned on an exception, which makes
	 * setBackgroundResource remove the background.
	 */
	private int getGroupMenuButtonImageId(int index, boolean seleceted) {
		int id = 0;
		try {
			String buttonName = "category_" + (seleceted ? "on" : "off") + "_"
					+ groupMenuList[index];
			id = getResources().getIdentifier(buttonName, "drawable",
					getContext().getPackageName());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Looks up "category_<group>_button_selector", used in MAIN mode; 0 on a miss as above.
	 */
	private int getGroupMenuButtonSelector(int index) {
		int id = 0;
		try {
			String buttonName = "category_" + groupMenuList[index]
					+ "_button_selector";
			id = getResources().getIdentifier(buttonName, "drawable",
					getContext().getPackageName());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * 전체 버튼을 Disable 시킨다.
	 */
	public void setAllButtonEnable(boolean enable) {

		// Called between getCategoryMenu and makeGroupingMenuButton, slot 0 is still null, so only
		// the flag changes, which lowers the button count draw divides by.
		isAllButtonEnable = enable;
		CustomButton button = groupMenuButton[0];

		if (button != null) {
			isAllButtonEnable = enable;
			button.setSelected(false);
			button.setVisibility(!enable ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * 현재 위치 버튼을 Disable 시킨다.
	 */
	public void setCurrentLocationButtonEnable(boolean enable) {

		// Hiding the location button removes the first category's left line since nothing sits
		// left of it; showing it restores the location button's right line instead.
		if (!enable) {
			if (groupMenuButton != null) {
				CustomButton button = groupMenuButton[0];
				if (button != null)
					button.drawLeftLine(false);
			}
		} else
			mCurrentLocationButton.drawRightLine(true);

		mCurrentLocationButton.setVisibility(!enable ? View.GONE : View.VISIBLE);

	}

	public void setCurrentLocationButtonBackground(int id) {
		mCurrentLocationButton.setBackgroundResource(id);
	}

	/**
	 * Uses the fixed "here" on/off drawables instead of a name lookup.
	 */
	public void setCurrentButtonSelected(boolean select) {
		mCurrentLocationButton.setSelected(select);
		if (select) {
			mCurrentLocationButton
					.setBackgroundResource(R.drawable.category_on_here);
		} else {
			mCurrentLocationButton
					.setBackgroundResource(R.drawable.category_off_here);
		}
	}

	public void setMenuListener(CategoryMenuListener listener) {
		mCategoryMenuListener = listener;
	}

	/**
	 * 전달된 메뉴 타입 리스트만큼 버튼을 선택해 놓는다. (전체 타입을 넣을 경우 전체만 선택된다.)
	 */
	public void selectedButton(ArrayList<String> menuTypes) {

		// Entries are applied in order, so later ones can override earlier ones: "all" selects
		// index 0 and clears the rest, while any other name clears index 0 and selects matching
		// buttons without clearing earlier matches. When the all button is disabled, "all" instead
		// selects every button from index 1.
		if (menuTypes == null || menuTypes.isEmpty()) {
			return;
		}

		for (String string : menuTypes) {
			if (string.equalsIgnoreCase(ListType.ALL.getType())) {
				if (!isAllButtonEnable) {
					// Each selected button's left neighbour loses its right line, so one line
					// separates them.
					for (int i = 1; i < this.groupMenuButton.length; i++) {
						CustomButton button = groupMenuButton[i];
						button.setSelected(true);
						button.setBackgroundResource(getGroupMenuButtonImageId(
								i, true));

						CustomButton previousButton = groupMenuButton[i - 1];
						previousButton.drawRightLine(false);
					}
					continue;
				}

				CustomButton button = groupMenuButton[0];
				button.setSelected(true);
				button.setBackgroundResource(getGroupMenuButtonImageId(0, true));

				// 전체를 제외하고 나머지는 Unselected 된다.
				for (int i = 1; i < this.groupMenuButton.length; i++) {
					CustomButton groupButton = groupMenuButton[i];
					groupButton.setSelected(false);
					groupButton
							.setBackgroundResource(getGroupMenuButtonImageId(i,
									false));
				}
				continue;
			} else {
				this.groupMenuButton[0].setSelected(false); // 전체 버튼 셀렉 >> 아웃
				this.groupMenuButton[0].setBackgroundResource(getGroupMenuButtonImageId(0, false));
				for (int i = 1; i < groupMenuButton.length; i++) {
					CustomButton button = groupMenuButton[i];
					if (string.equalsIgnoreCase(getGroupName(i))) {
						button.setSelected(true);
						button.setBackgroundResource(getGroupMenuButtonImageId(i, true));

						CustomButton previousButton = groupMenuButton[i - 1];
						previousButton.drawRightLine(false);
					}
				}
				continue;
			}
		}
	}

	/**
	 * 그룹핑 메뉴에서 선택된 메뉴들 리스트를 셋팅한다.
	 */
	public ArrayList<String> getGroupMenuClickList() {
		// Returns group names of selected buttons in row order, skipping unfilled slots; empty
		// when none is selected.
		ArrayList<String> list = new ArrayList<String>();
		for (int i = 0; i < groupMenuButton.length; i++) {

			CustomButton button = groupMenuButton[i];
			if (button != null && button.isSelected()) {
				list.add(getGroupName(i));
			}
		}

		return list;
	}

	/**
	 * 그룹핑 메뉴의 이름을 리턴한다.
	 */
	public String getGroupName(int index) {
		return groupMenuList[index];
	}

	/**
	 * 전체 버튼을 제외한 그룹핑 메뉴 중 선택된 첫 번째 버튼을 리턴한다.
	 */
	public View getCurrentButton() {
		// Starts at 1 to skip the all button; returns null when no other button is selected.
		View view = null;
		for (int i = 1; i < this.groupMenuButton.length; i++) {

			CustomButton button = groupMenuButton[i];

			if (button.isSelected()) {
				view = groupMenuButton[i];
				break;
			}
		}

		return view;
	}
	

	public int getGroupingMenuWidth() {
		return groupingMenuWidth;
	}

	public int getGroupingMenuHeight() {
		return groupingMenuHeight;
	}

	/**
	 * Clears and reapplies each button's background from the current mode and selection state,
	 * then redraws it.
	 */
	@Override
	public void invalidate() {
		super.invalidate();
		if (groupMenuButton != null) {
			for (int i = 0; i < groupMenuButton.length; i++) {
				CustomButton button = groupMenuButton[i];
				if (button != null) {
					button.setBackgroundDrawable(null);
					if (mMode == Mode.MAIN) {
						button.setBackgroundResource(getGroupMenuButtonSelector(i));
					} else {
						button.setBackgroundResource(getGroupMenuButtonImageId(i, button.isSelected()));
					}
					button.invalidate();
				}
			}
		}
	}
	
	
	/**
	 * selected 된 버튼의 중앙을 화면의 중앙으로 이동 시킨다.
	 * @param selectedView
	 */
	public void scroll(View selectedView){
		int[] location = new int[2];
		selectedView.getLocationOnScreen(location);
			
		int left = location[0];
		// Example: button width 270, screen 1080, button left at 810 gives scroll = 810 + 135 -
		// 675 = 270 px to the right; a negative value scrolls left.
		int selectedViewHalfWidth = (int)(groupingMenuWidth * 0.5f);
		int screenWidth = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		int disHalfWidth =  (int)((groupingMenuWidth+screenWidth) * 0.5f);
		
		final int scroll = left+selectedViewHalfWidth - disHalfWidth;
		
		// Posted to the scroll view's queue so the scroll runs after the current click handling
		// finishes.
		mGroupMenuScroll.post(new Runnable() {
			@Override
			public void run() {
				mGroupMenuScroll.smoothScrollBy(scroll,0);
			}
		});
		
		
	}

}
