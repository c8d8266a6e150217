package app.render.orientation;

import com.lanrovo.render.engine.data.EditFrame;

final class RotateOperate implements EditFrame.FrontOperate {

    // low 4 bits: rotation step, 0x10 / 0x20: flip flags kept as they are
    @Override
    public int orientationOperate(int src) {
        // Low nibble is the rotation step; the divide-then-multiply keeps each flip bit at 0 or
        // its own value.
        int sides = src & 0x000f;
        int flipX = src & 0x0010;
        flipX /= 16;
        flipX *= 16;
        int flipY = src & 0x0020;
        flipY /= 32;
        flipY *= 32;
        // Steps a quarter turn, wrapping 3 to 0; e.g. 0x13 becomes 0x10.
        int dst = (sides + 1) % 4 + flipX + flipY;
        return dst;
    }

}
