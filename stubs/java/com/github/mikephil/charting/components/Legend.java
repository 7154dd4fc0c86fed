// Stand-in for MPAndroidChart's Legend; the callers turn it off, and the stand-in chart draws none.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
