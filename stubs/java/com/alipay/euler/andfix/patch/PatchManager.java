// Stand-in for the AndFix hot-patch library, which no registry serves: the code only declares a field of this type.
package com.alipay.euler.andfix.patch;

public class PatchManager {
}
