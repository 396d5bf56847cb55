// Stand-in for the Doodle drawing library (not served): the pens.
package cn.hzw.doodle;

public enum DoodlePen {
    BRUSH, ERASER, MOSAIC
}
