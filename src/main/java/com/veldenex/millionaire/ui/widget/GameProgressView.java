/*
 * Shows the game's levels from GameStatus.getLevels() as a sliding sidebar list that marks the
 * current level, the levels already passed and the guaranteed levels. Construction reads the
 * display height, inflates the sidebar layout, makes a click on the backdrop or on any row close
 * the sidebar, and attaches the adapter. setLevel writes the level field that the adapter reads,
 * and the refresh it triggers makes every row recompute its state from that field. show and hide
 * change the list and the backdrop together, and the backdrop's visibility is what isOpen, toggle
 * and the saved state all use.
 */
package com.veldenex.millionaire.ui.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import syredor.bogmix.millionaire.R;

import com.veldenex.millionaire.game.GameStatus;

import java.util.ArrayList;

public class GameProgressView extends LinearLayout{
	
	private static String TAG = GameProgressView.class.getSimpleName();
	
	private int windowHeight;
	
	private ProgressAdapter adapter;
	private ListView sidebarListView;

	private View outsideView;
	
	private int level = -1; // -1 means no level reached yet
	
	/**
	 * Uses integer division, so the remainder is dropped: a 1920 px window with 15 levels gives
	 * 128 px rows.
	 */
	private int itemHeight (int size) {
		return windowHeight/size;
	}
	
	/**
	 * Counts a position from the end of the list: with 15 rows, 0 maps to 14. Level -1 maps to 15,
	 * one past the last row.
	 */
	private int reversePosition(int position) {
		return sidebarListView.getCount() - position - 1;
	}
	
	private class ProgressAdapter extends ArrayAdapter{
		
		private final int itemHeight;
		
		private ArrayList<String> items;
		
		public ProgressAdapter(Context context, ArrayList<String> objects) {
			super(context, R.layout.sidebar_progress_item, objects);
			
			setItems(objects);
			itemHeight = itemHeight(getCount());
		}
		
		/**
		 * Counts from a fixed last index of 14 rather than from getCount(), so positions 10, 5 and
		 * 0 are the ones flagged.
		 */
		private boolean isGuaranteed (int position) {
			int pos = 14 - position;
			return pos == 4 || pos == 9 || pos == 14; 
		}
		
		/**
		 * With 15 rows and level 3, the reversed index is 11, so rows 12 to 14 are achieved and
		 * row 11 is current. At level -1 the reversed index is 15, so no row is achieved or
		 * current.
		 */
		private boolean isAchieved(int position) {
			return reversePosition(level) < position;
		}
		
		private boolean isCurrent(int position) {
			return reversePosition(level) == position;
		}
		
		private boolean isLast(int position) {
			return position == getCount() - 1;
		}
		
		private boolean isFirst(int position) {
			return position == 0;
		}
		
		public int indexOf(String lev) {
			return items.indexOf(lev);
		}
		
		public String itemAt(int pos) {
			// Returns null for positions past the end. Negative positions are not checked here.
			return items.size() > pos ? items.get(pos) : null;
		}
		
		public void setItems(ArrayList<String> array) {
			items = array;
		}
		
		public String getText(int position) {
			return itemAt(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getText(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the same id, 0.
			return 0;
		}
		
		@Override
		public int getPosition(Object item) {
			return indexOf((String) item);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Layout params are set only when a row view is first created. Every state setter
			// below runs on every call, so a recycled row never keeps the highlights of its
			// earlier position.
			if (convertView == null) {
				convertView = new SidebarItemView(getContext());
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
			}
			
			((SidebarItemView) convertView).setTitleText(itemAt(position));
			((SidebarItemView) convertView).setFirst(isFirst(position));
			((SidebarItemView) convertView).setLast(isLast(position));
			((SidebarItemView) convertView).setGuaranteed(isGuaranteed(position));
			((SidebarItemView) convertView).setCurrent(isCurrent(position));
			((SidebarItemView) convertView).setAchieved(isAchieved(position));
			((SidebarItemView) convertView).updateState();
			
			return convertView;
		}
	}
	
	public GameProgressView(Context context) {
		super(context);
		setUp();
	}
	
	public GameProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}
	
	private void setUp() {
		// In the layout editor nothing is inflated and the view and adapter fields remain null.
		if (!isInEditMode()) {
			setWindowHeight(getContext());
			inflateLayout();
			bindViews();
		}
	}
	
	private void inflateLayout() {
		try {
			// Attaches the inflated children to this LinearLayout itself, which is where bindViews
			// then looks them up.
			LayoutInflater.from(getContext()).inflate(R.layout.sidebar_menu, this, true);
		} catch (Exception e) { }
	}
	
	private void bindViews() {
		sidebarListView = (ListView) findViewById(R.id.sidebar_listview);
		outsideView = findViewById(R.id.sidebar_outside_view);
		
		outsideView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {hide();}
		});
		
		sidebarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long rowId) {
				hide();
			}
		});
		
		// Must come after setWindowHeight, because the adapter fixes its row height in its
		// constructor.
		adapter = new ProgressAdapter(getContext(), GameStatus.getLevels());
		sidebarListView.setAdapter(adapter);
	}
	
	private void setWindowHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		windowHeight = display.getHeight();
	}

	public void reset() {
		setLevel(-1);
	}
	
	public void show() {
		outsideView.setVisibility(View.VISIBLE);
		sidebarListView.setVisibility(View.VISIBLE);
		sidebarListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.in_from_left));
		outsideView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_in_shadow));
	}
	
	public void hide() {
		outsideView.setVisibility(View.GONE);
		sidebarListView.setVisibility(View.GONE);
		sidebarListView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.out_to_left));
		outsideView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_shadow));
    }
	
	public void toggle() {
		// Only the backdrop's visibility is checked, so the list is assumed to be in the same
		// state.
		if (outsideView.getVisibility() == View.GONE)
			show();
		else
			hide();
	}
 
	public boolean isOpen() {
		return outsideView.getVisibility() ==  View.VISIBLE;
	}
	
	public void refresh() {
		adapter.notifyDataSetChanged();
	}
	
	static class SavedState extends BaseSavedState {
        boolean visible;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads the value back in the same order writeToParcel wrote it, using 1 for visible
            // and 0 for hidden.
            visible = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(visible ? 1 : 0);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Creator() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
	
	@Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.visible = isOpen();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
    	// The cast expects the SavedState produced by onSaveInstanceState.
    	SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        
        // Restoring goes through show or hide, so the open or close animations play again.
        if (ss.visible)
        	show();
        else
        	hide();
    }
    
    @Override
    public void setBackgroundResource(int resid) {
    	// Sends the background to the list rather than to this layout, so the backdrop keeps its
    	// own look.
    	sidebarListView.setBackgroundResource(resid);
    }

	public void setLevel(int level) {
		this.level = level;
		// The refresh makes every visible row run getView again with the new level.
		refresh();
	}
}
