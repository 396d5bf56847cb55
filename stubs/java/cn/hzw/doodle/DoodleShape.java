// Stand-in for the Doodle drawing library (not served): the stroke shapes.
package cn.hzw.doodle;

public enum DoodleShape {
    HAND_WRITE
}
