// Stand-in for MPAndroidChart's Description (the chart's description text); the callers turn it
// off, and the stand-in chart draws none.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
