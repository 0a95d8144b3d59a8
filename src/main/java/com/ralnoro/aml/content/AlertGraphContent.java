/*
 * Describes one plottable series for an alert graph: parallel vectors of values, amounts, months
 * and years, count and amount statistics, and the line colour, stroke and marker used to draw it.
 * Nothing here computes the statistics; callers fill each field through the setters. getColorAsHex
 * turns the line colour into a six-character uppercase hex string by passing each RGB component
 * through RGBtoHEX, and HEXtoRGB reverses one two-character pair.
 */
package com.ralnoro.aml.content;

import com.ralnoro.graphics.components.MarkerStyle;
import com.ralnoro.graphics.components.StrokeLineStyle;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.Vector;

public class AlertGraphContent {
    /**
     * Vectors start empty rather than null; setters replace the whole reference, and nothing here
     * checks that values, amounts, months and years stay the same length.
     */
    private Vector values   = new Vector();
    private Vector amounts  = new Vector();
    private Vector months   = new Vector();
    private Vector months_3c  = new Vector();
    private Vector years    = new Vector();
    /**
     * Statistics default to 0 and are written only through setters; this class never derives them
     * from the vectors.
     */
    private double countStandardDeviation  = 0;
    private double countAvg= 0;
    private double countMin= 0;
    private double countMax= 0;
    private double amtStandardDeviation  = 0;
    private double amtAvg= 0;
    private double amtMin= 0;
    private double amtMax= 0;


    /**
     * Series colour, black until setLine is called; getColorAsHex reads its red, green and blue
     * parts.
     */
    private Color line = Color.black;
    /**
     * Unlike marker, lineStyle has no initial value and reads null until setLineStyle is called.
     */
    private StrokeLineStyle lineStyle;
    private MarkerStyle marker = new MarkerStyle(-1,Color.black);

    private String name = "";
    private boolean enabled = false;
    private boolean enableable = false;

    public String getColorAsHex(){

        // Example: a colour of (200, 0, 255) gives "C8" + "00" + "FF" = "C800FF", with no leading
        // '#'. Colour components lie in 0-255, so RGBtoHEX never returns null here.
        return AlertGraphContent.RGBtoHEX(this.line.getRed()) + AlertGraphContent.RGBtoHEX(this.line.getGreen()) + AlertGraphContent.RGBtoHEX(this.line.getBlue());
    }

    /**
     * Splits v/16.0 at its decimal point: the integer part picks the high hex digit and the
     * fraction times 16 picks the low one. Example v=200: 200/16.0 = 12.5, so tensIndex 12 gives
     * 'C' and 0.5*16 = 8 gives '8', returning "C8"; v=0 yields "0.0" and so "00". Values outside
     * 0-255 return null.
     */
    public static String RGBtoHEX(int v){
        // returns a hex string for the given integer

        if (v > 255 || v < 0) {return null; }

        // Pattern "0" prints ones*16 without fraction digits so Integer.parseInt can read it;
        // since v/16.0 is always a multiple of 1/16, the product is a whole number from 0 to 15.
        DecimalFormat df = new DecimalFormat("0");
        double number = v/16.0;
        String num = number+ "";

        double ones = Double.parseDouble(num.substring(num.indexOf('.'),num.length()));
        int onesIndex = Integer.parseInt(df.format(ones*16));
        int tensIndex = Integer.parseInt(num.substring(0,num.indexOf('.')));

        String hexString = "0123456789ABCDEF";

        return ""+hexString.charAt(tensIndex)+hexString.charAt(onesIndex);
    }

    /**
     * Accepts only the digits 0-9 and uppercase A-F; lowercase letters, any other character or a
     * length other than two return -1. Example "C8": 12*16 + 8 = 200, the inverse of
     * RGBtoHEX(200).
     */
    public static int HEXtoRGB(String hex){
        // returns an rgb integer from the given 2 character hex string.
        if (hex.length() != 2) { return -1;}

        String hexString = "0123456789ABCDEF";

        char tens =  hex.charAt(0);
        char ones =  hex.charAt(1);

        int tensIndex = hexString.indexOf(tens);
        int onesIndex = hexString.indexOf(ones);

        if (tensIndex < 0 || onesIndex < 0) { return -1; }

        return tensIndex * 16 + onesIndex;
    }

    //getters and setters
    public Vector getValues() {
        return values;
    }

    public void setValues(Vector values) {
        this.values = values;
    }

    public Vector getAmounts() {
        return amounts;
    }

    public void setAmounts(Vector amounts) {
        this.amounts = amounts;
    }

    public Vector getMonths() {
        return months;
    }

    public void setMonths(Vector months) {
        this.months = months;
    }

    public Vector getMonths_3c() {
        return months_3c;
    }

    public void setMonths_3c(Vector months_3c) {
        this.months_3c = months_3c;
    }

    public Vector getYears() {
        return years;
    }

    public void setYears(Vector years) {
        this.years = years;
    }

    public double getCountStandardDeviation() {
        return countStandardDeviation;
    }

    public void setCountStandardDeviation(double standardDeviation) {
        countStandardDeviation = standardDeviation;
    }

    public double getCountAvg() {
        return countAvg;
    }

    public void setCountAvg(double avg) {
        countAvg = avg;
    }

    public double getCountMin() {
        return countMin;
    }

    public void setCountMin(double min) {
        countMin = min;
    }

    public double getCountMax() {
        return countMax;
    }

    public void setCountMax(double max) {
        countMax = max;
    }

    public double getAmtStandardDeviation() {
        return amtStandardDeviation;
    }

    public void setAmtStandardDeviation(double amtStandardDeviation) {
        this.amtStandardDeviation = amtStandardDeviation;
    }

    public double getAmtAvg() {
        return amtAvg;
    }

    public void setAmtAvg(double amtAvg) {
        this.amtAvg = amtAvg;
    }

    public double getAmtMin() {
        return amtMin;
    }

    public void setAmtMin(double amtMin) {
        this.amtMin = amtMin;
    }

    public double getAmtMax() {
        return amtMax;
    }

    public void setAmtMax(double amtMax) {
        this.amtMax = amtMax;
    }

    public Color getLine() {
        return line;
    }

    public void setLine(Color line) {
        this.line = line;
    }

    public StrokeLineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(StrokeLineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public MarkerStyle getMarker() {
        return marker;
    }

    public void setMarker(MarkerStyle marker) {
        this.marker = marker;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnableable() {
        return enableable;
    }

    public void setEnableable(boolean enableable) {
        this.enableable = enableable;
    }
}
