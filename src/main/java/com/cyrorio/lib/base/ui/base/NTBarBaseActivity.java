package com.cyrorio.lib.base.ui.base;

/**
 * 通用带commonActionBar activity 基类,如果需要添加支持 在 新增的activity类中覆盖TopBarId并且返回要显示的commontTopBar
 * 的id即可实现
 *
 */

public abstract  class NTBarBaseActivity extends BaseActivity {
    @Override
    protected int TopBarId() {
        // 0 is never a valid Android resource id. Subclasses override this to supply one.
        return 0 ;
    }
}
