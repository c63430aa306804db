/*
 * Persists the outcome of area detection for a page. It holds a result type from
 * SMScanResult.ImageTestResult, stored as the enum's name because Realm keeps it in a String
 * field. It also holds the four corners of the detected area as doubles. The default constructor
 * places the corners at 0.1 and 0.9 on both axes, so a new result already describes an inset
 * rectangle before detection writes real values.
 */
package com.melvelia.scantastic.models.realm_models;

import ch.melvelia.document_scanner.scanner.SMScanResult;

import io.realm.RealmObject;

/**
 * Saves the result and coordinates of the area detection
 */

public class RealmSMScanResult extends RealmObject {


    /**
     * Null until set, and read back through valueOf in getResultType.
     */
    public String resultType;
    private double topLeftX, topLeftY;
    private double topRightX, topRightY;
    private double bottomLeftX, bottomLeftY;
    private double bottomRightX, bottomRightY;


    /**
     * Default corners are top-left (0.1, 0.1), top-right (0.9, 0.1), bottom-left (0.1, 0.9) and
     * bottom-right (0.9, 0.9), a rectangle inset by 0.1 on every side.
     */
    public RealmSMScanResult(){
        this.topLeftX = 0.1;
        this.topLeftY = 0.1;
        this.topRightX = 0.9;
        this.topRightY = 0.1;
        this.bottomLeftX = 0.1;
        this.bottomLeftY = 0.9;
        this.bottomRightX = 0.9;
        this.bottomRightY = 0.9;
    }

    /**
     * A null stored name falls back to SUCCESS. A non-null name that matches no constant makes
     * valueOf throw IllegalArgumentException.
     */
    public SMScanResult.ImageTestResult getResultType() {
        if(this.resultType != null){
            return SMScanResult.ImageTestResult.valueOf(this.resultType);
        }else{
            return SMScanResult.ImageTestResult.SUCCESS;
        }

    }

    /**
     * A null argument is ignored and the previous value kept, so this setter cannot clear the type
     * back to null.
     */
    public void setResultType(SMScanResult.ImageTestResult resultType) {
        if(resultType != null) {
            // The getter parses this string with valueOf, so it must stay equal to the constant's
            // name.
            this.resultType = resultType.toString();
        }
    }

    public double getTopLeftX() {
        return topLeftX;
    }

    public void setTopLeftX(double topLeftX) {
        this.topLeftX = topLeftX;
    }

    public double getTopLeftY() {
        return topLeftY;
    }

    public void setTopLeftY(double topLeftY) {
        this.topLeftY = topLeftY;
    }

    public double getTopRightX() {
        return topRightX;
    }

    public void setTopRightX(double topRightX) {
        this.topRightX = topRightX;
    }

    public double getTopRightY() {
        return topRightY;
    }

    public void setTopRightY(double topRightY) {
        this.topRightY = topRightY;
    }

    public double getBottomLeftX() {
        return bottomLeftX;
    }

    public void setBottomLeftX(double bottomLeftX) {
        this.bottomLeftX = bottomLeftX;
    }

    public double getBottomLeftY() {
        return bottomLeftY;
    }

    public void setBottomLeftY(double bottomLeftY) {
        this.bottomLeftY = bottomLeftY;
    }

    public double getBottomRightX() {
        return bottomRightX;
    }

    public void setBottomRightX(double bottomRightX) {
        this.bottomRightX = bottomRightX;
    }

    public double getBottomRightY() {
        return bottomRightY;
    }

    public void setBottomRightY(double bottomRightY) {
        this.bottomRightY = bottomRightY;
    }
}
