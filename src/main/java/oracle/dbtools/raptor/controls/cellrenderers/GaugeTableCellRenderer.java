/*
 * Draws a gauge chart for a cell whose text has the form SQLDEV:GAUGE:min:max:low:high:current,
 * and returns null for any other value so the caller falls back to plain text. The five numbers
 * fill the gauge's grid data, and the current value picks the threshold colour.
 */
package oracle.dbtools.raptor.controls.cellrenderers;

import java.awt.Color;
import java.awt.Component;
import java.util.StringTokenizer;

import javax.swing.JTable;

import oracle.dss.gauge.Gauge;

public class GaugeTableCellRenderer implements ICellRenderer
{
    private static final long serialVersionUID = 1L;
    /**
     * These fixed cut-offs are compared with the current value; the low and high numbers parsed
     * from the cell only go into the gauge data.
     */
    private Double RED = 90.0;
    private Double YELLOW = 65.0;
    /**
     * A single Gauge is created lazily and reused for every cell; each call overwrites its data
     * and settings before returning it.
     */
    private Gauge _gauge;

    public Component getComponent(JTable jtable, Object value, boolean isSelected, boolean hasFocus, int i,
                                  int j)
    {
        if (value.toString().indexOf("SQLDEV:") != 0)
            return null;
        StringTokenizer stringtokenizer = new StringTokenizer(value.toString(), ":");
        // Exactly seven colon-separated parts are required, e.g. SQLDEV:GAUGE:0:100:90:65:72.
        if (stringtokenizer.countTokens() != 7)
            return null;
        String token = stringtokenizer.nextToken();
        if (!token.equals("SQLDEV"))
            return null;
        token = stringtokenizer.nextToken();
        if (!token.equals("GAUGE"))
            return null;

        if (_gauge == null)
            _gauge = new Gauge();

        // Non-numeric parts throw NumberFormatException here, which CellRenderingFactory catches
        // and logs.
        Double double_min = Double.parseDouble(stringtokenizer.nextToken());
        Double double_max = Double.parseDouble(stringtokenizer.nextToken());
        Double double_red = Double.parseDouble(stringtokenizer.nextToken());
        Double double_yel = Double.parseDouble(stringtokenizer.nextToken());
        Double double_cur = Double.parseDouble(stringtokenizer.nextToken());

        Object[][] values =
        { { double_cur }, { double_min }, { double_max }, { double_red }, { double_yel } };

        Object[] rowNames = {
                "value",
                "min", "max", "low", "high"
        };
        Object categories[] =
        { "% Used" };

        Object metricIds[] =
        { "DST_METRIC", "DST_MINIMUM", "DST_MAXIMUM", "DST_THRESHOLD", "DST_THRESHOLD" };

        _gauge.setGridData(metricIds, rowNames, categories, values);

        _gauge.setToolTipText(Double.toString(double_cur));

        _gauge.getTopLabel().setPosition(0);
        _gauge.getBottomLabel().setPosition(0);
        _gauge.getMetricLabel().setPosition(0);

        _gauge.getTickLabel().setContent(0);
        _gauge.getTickMark().setContent(0);

        _gauge.getIndicator().setBarFillColor(Color.BLACK);
        _gauge.getGaugeBackground().getSFX().setFillType(1);
        _gauge.getCommonGauge().setGaugeSetAlignment(0);

        // With the sample current value 72: it is not above 90 but is above 65, so threshold 2 is
        // filled yellow. Exactly 90 also gives yellow, and exactly 65 gives green.
        if (double_cur > RED)
            _gauge.getThreshold().setFillColor(2, Color.RED);
        else if (double_cur > YELLOW)
            _gauge.getThreshold().setFillColor(2, Color.YELLOW);
        else
            _gauge.getThreshold().setFillColor(2, Color.GREEN);

        _gauge.setGaugeType(1);
        return _gauge;
    }

    public String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int i, int j)
    {
        // No text form is offered; only the component is produced.
        return null;
    }

}
