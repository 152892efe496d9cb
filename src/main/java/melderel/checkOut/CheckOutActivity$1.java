package melderel.checkOut;

import android.support.design.widget.TabLayout;

/**
 * Tab positions double as pager page indices, so tab order must match page order.
 */
class CheckOutActivity$1
  implements TabLayout.OnTabSelectedListener
{
  final CheckOutActivity this$0;

  CheckOutActivity$1(CheckOutActivity paramCheckOutActivity)
  {
    this.this$0 = paramCheckOutActivity;
  }

  @Override
  public void onTabSelected(TabLayout.Tab paramTab)
  {
    this.this$0.viewPager.setCurrentItem(paramTab.getPosition());
    this.this$0.presenter.setTabSelected(paramTab.getPosition(), true);
  }

  @Override
  public void onTabUnselected(TabLayout.Tab paramTab)
  {
    this.this$0.presenter.setTabSelected(paramTab.getPosition(), false);
  }

  /**
   * Reselecting the current tab changes nothing.
   */
  @Override
  public void onTabReselected(TabLayout.Tab paramTab)
  {
  }
}
