/*
 * A ListView that sets its own height to fit every item, so it never scrolls itself. When not all
 * rows exist as child views, requestLayout estimates the height by measuring each adapter view and
 * sets it as the layout height. Once every row is laid out, onDraw corrects the height using the
 * bottom of the last child, allowing up to maxExtraHeight of slack. setLayoutParams calls
 * requestLayout again, so the measuring and resizing flags stop that call from recursing.
 */
package com.talvotro.welove.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.talvotro.welove.tools.DensityUtil;

/**
 * A ListView which doesn't scroll by itself but expand self to show all his children
 * 
 */
public class ListViewAutoExpand extends ListView {

	/**
	 * Extra height allowed above the exact content height before onDraw shrinks the list; 0 means
	 * unset, and the first requestLayout sets it to 15 dp.
	 */
	private int maxExtraHeight = 0;
	/**
	 * True while requestLayout applies its estimate, so the nested requestLayout that
	 * setLayoutParams causes returns early.
	 */
	private boolean measuring = false;
	private boolean resizing = false;
	/**
	 * Set by requestLayout and cleared by onDraw once the height has been checked or corrected.
	 */
	private boolean needsResize = false;

	public ListViewAutoExpand(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ListViewAutoExpand(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewAutoExpand(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDraw(Canvas canvas) {
		if(needsResize && getVisibility() == View.VISIBLE && getAdapter() != null){
			int childcount = getChildCount();
			int count = getAdapter().getCount();
			// Only when every adapter item has a child view is the last child's bottom the true
			// end of the content.
			if(childcount != 0 && childcount == count) {
				View txtListChild = getChildAt(childcount-1);
				int expectedHeight;
				if(txtListChild != null){
					// E.g. last child bottom 400, divider 2 and bottom padding 8 give 410.
					expectedHeight = txtListChild.getBottom()+getDividerHeight()+getPaddingBottom();							
				}else{
					expectedHeight = getPaddingTop()+getPaddingBottom();
				}				

				ViewGroup.LayoutParams params = getLayoutParams();				
				// The height is kept if it lies between expected and expected+maxExtraHeight: with
				// 410 and 45 px of slack, 410 to 455 stays, while 300 or 500 is reset to 410.
				if(params != null && (params.height < expectedHeight || params.height > (expectedHeight+maxExtraHeight))) {
					if(!resizing) {
						resizing = true;
						params.height = expectedHeight;
						setLayoutParams(params);
						resizing = false;
						// This runs after setLayoutParams, so it clears the flag that the nested
						// requestLayout has just set again.
						needsResize = false;
					}

				}else{
					needsResize = false;
				}
			}
		}
		
		super.onDraw(canvas);
	}

	@Override
	public void requestLayout() {
		// Called first so the normal layout pass is always requested, even when the estimate below
		// is skipped.
		super.requestLayout();
		
		if(getVisibility() == VISIBLE && getAdapter() != null) {

            // Set a default value for max extra height
            if(maxExtraHeight == 0) {
                // 15 dp is converted to pixels by DensityUtil.
                maxExtraHeight = DensityUtil.dip2px(15);
            }
			
			// The estimate runs only while some rows have no child view; once all exist, onDraw
			// handles the height.
			if(getChildCount() != getAdapter().getCount()) {
                if(measuring){
                    return;
                }

                ViewGroup.LayoutParams params = getLayoutParams();
               
                if(params != null) {
                    int totalHeight = 0;               
                    ListAdapter adapter = getAdapter();
                    
                    if (adapter == null) {   
                        totalHeight = 0;                         
                    }else{
                    	View child = null;
                    	for (int i = 0; i < adapter.getCount() ; i++) {   
                            // The previous child is passed back as convertView, so one view may be
                            // reused for every item, each measured in turn.
                            child = adapter.getView(i, child, null);
                            
                            AbsListView.LayoutParams layoutParams = null;
                            
                            // The measure below reads width and height from
                            // AbsListView.LayoutParams, so other params are converted and missing
                            // ones default to full width and wrap-content height.
                            if(child.getLayoutParams() != null) {
                                if(!(child.getLayoutParams() instanceof AbsListView.LayoutParams)) {
                                    layoutParams = new AbsListView.LayoutParams(child.getLayoutParams());
                                    child.setLayoutParams(layoutParams);
                                }else{                   
                                    layoutParams = (AbsListView.LayoutParams)child.getLayoutParams();

                                }
                            }else{
                                layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT, 0);						
                                child.setLayoutParams(layoutParams);
                            }
                            
                            int childWidthSpec = 0;

                            // Before the list has a width, the child width is left unspecified;
                            // after that it is the list width less the horizontal padding.
                            childWidthSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(getWidth(), getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED), super.getPaddingLeft() + super.getPaddingRight(), layoutParams.width);
    	                    int lpHeight = layoutParams.height;   
    	                    int childHeightSpec = 0;
                            // A row with a fixed positive height is measured at exactly that
                            // height; wrap or match rows take their natural height.
                            if (lpHeight > 0) {   
                            	childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);  
                            }else{
                            	childHeightSpec = (MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                            }
                            
                            child.measure(childWidthSpec, childHeightSpec);
                            
                            int width = child.getMeasuredWidth();
                            int height = child.getMeasuredHeight();

                            // Laying the child out is what makes getHeight below return its
                            // measured height.
                            child.layout(0, 0, width+super.getPaddingLeft(), height);

                            // A divider is added after every row, including the last: three rows
                            // of 100 with a divider of 2 give 306.
                            totalHeight += child.getHeight() + super.getDividerHeight();
                        }	
                    }
                    
                    // Padding is not added here; the onDraw pass corrects it once all rows are
                    // laid out.
                    params.height = totalHeight;           

                    measuring = true;
                    setLayoutParams(params);
                    measuring = false;
                }
            }
			
			// Set whenever the list is visible and has an adapter, so the next draw checks the
			// height.
			needsResize = true;
		}
			
	}
}
