// Stands in for QMUI arch's QMUIFragment (com.qmuiteam:qmui-arch, not served). Working replacement:
// a plain androidx Fragment; base.BaseFragment builds its view and the callers use only Fragment's API.
package com.qmuiteam.qmui.arch;

import androidx.fragment.app.Fragment;

public class QMUIFragment extends Fragment {
}
