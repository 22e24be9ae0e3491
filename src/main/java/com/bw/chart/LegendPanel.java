/*
 * Arranges a title, a subtitle, an optional legend box and a ChartPanel in a GridBagLayout. The
 * title and subtitle each take a row, and the legend goes above, below, left or right of the chart
 * according to legendPosition. layoutComponents rebuilds the whole layout on each call, and the
 * chart appears in this panel only after that call. The setters only change the text, font and
 * colour of the title and subtitle labels.
 */
package com.bw.chart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class LegendPanel extends javax.swing.JPanel {
    private static final Font TITLE_FONT = new Font("Times", Font.BOLD, 18);
    private static final Font LABEL_FONT = new Font("Times", Font.PLAIN, 12);

    // Legend positions relative to the chart

    public static final int POSITION_BOTTOM = 0;
    public static final int POSITION_TOP = 1;
    public static final int POSITION_LEFT = 2;
    public static final int POSITION_RIGHT = 3;

    private JPanel titlePanel = new JPanel();
    private JPanel labelPanel = new JPanel();

    JPanel legendPanel = new JPanel();

    private JLabel titleLabel = new JLabel();
    private JLabel subtitleLabel = new JLabel();

    /**
     * False by default, in which case layoutComponents adds no legend at all.
     */
    boolean showLegend;
    /**
     * Holds one of the POSITION_ constants; left at its default of 0, it means POSITION_BOTTOM.
     */
    private int legendPosition;

    private String titleText;
    private String subtitleText;

    protected ChartPanel chart;

    // Lay out title, subtitle, legend and chart.
    protected void layoutComponents(ChartPanel chart) {
        int row = 0;

        // Clearing first lets the layout be rebuilt on repeated calls without stacking the same
        // components twice.
        removeAll();

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints c1 = new GridBagConstraints();

        setLayout(gbl);

        row = 0;

        if (showLegend) {
            // Each rebuild replaces the previous legend panel with a new, empty one that has a
            // titled border.
            legendPanel = new JPanel();

            legendPanel.setBorder(BorderFactory.createTitledBorder("Legend"));

            Dimension size = new Dimension(200, 20);
            // For side positions, the title and subtitle rows span two columns so they sit above
            // both the legend and the chart.
            if (legendPosition == POSITION_RIGHT || legendPosition == POSITION_LEFT) {
                size = new Dimension(60, 100);
                c1.gridwidth = 2;
            }
        }

        // The title font is reset on every layout, so a font given to setTitleFont earlier is
        // lost; call setTitleFont after layoutComponents.
        titleLabel.setFont(TITLE_FONT);
        titlePanel.add(titleLabel);

        c1.gridy = row++;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.weightx = 1.0;
        gbl.setConstraints(titlePanel, c1);
        add(titlePanel);

        c1.gridy = row++;
        // Likewise, the subtitle font is reset here and overrides an earlier setSubtitleFont.
        subtitleLabel.setFont(LABEL_FONT);
        labelPanel.add(subtitleLabel);

        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.weightx = 1.0;
        gbl.setConstraints(labelPanel, c1);
        add(labelPanel);

        // From here on, the legend and the chart each occupy a single column.
        c1.gridwidth = 1;
        if (showLegend && (legendPosition == POSITION_TOP || legendPosition == POSITION_LEFT)) {
            c1.gridy = row++;
            c1.fill = GridBagConstraints.NONE;
            c1.weightx = 0.0;
            gbl.setConstraints(legendPanel, c1);
            add(legendPanel);

            // For these positions the legend comes before the chart. TOP moves the chart to the
            // next row; LEFT puts it in column 1 of the same row.
            if (legendPosition == POSITION_TOP)
                c1.gridy = row++;
            else
                c1.gridx = 1;
        } else {
            c1.gridy = row++;
        }

        this.chart = chart;

        // Color with background
        this.chart.footerLabel.setBackground(getBackground());
        this.chart.titleLabel.setBackground(getBackground());


        if (titleText != null)
            this.chart.footerLabel.setText(titleText);

        if (subtitleText != null)
            this.chart.titleLabel.setText(subtitleText);


        // The chart takes all spare space in both directions. The legend, added with weight 0 and
        // fill NONE, keeps its preferred size.
        c1.weighty = 1.0;
        c1.weightx = 1.0;
        c1.fill = GridBagConstraints.BOTH;

        gbl.setConstraints(this.chart, c1);

        add(this.chart);

        if (showLegend && (legendPosition == POSITION_RIGHT || legendPosition == POSITION_BOTTOM)) {
            // For these positions the legend comes after the chart: RIGHT puts it in column 1,
            // BOTTOM on the next row.
            if (legendPosition == POSITION_RIGHT)
                c1.gridx = 1;
            else
                c1.gridy = row++;

            c1.weighty = 0.0;
            c1.weightx = 0.0;
            c1.fill = GridBagConstraints.NONE;
            gbl.setConstraints(legendPanel, c1);
            add(legendPanel);
        }

    }


    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    public void setTitleFont(Font titleFont) {
        titleLabel.setFont(titleFont);
    }

    public void setTitleColor(Color titleColor) {
        titleLabel.setForeground(titleColor);
    }


    public void setSubtitle(String subtitle) {
        subtitleLabel.setText(subtitle);
    }

    public void setSubtitleFont(Font subtitleFont) {
        subtitleLabel.setFont(subtitleFont);
    }

    public void setSubtitleColor(Color subtitleColor) {
        subtitleLabel.setForeground(subtitleColor);
    }
}
