/*
 * Turns touch input into the game's key masks, draws the on-screen touch controls and plays a
 * first-run tutorial over them. All state is static and shared. onPointerPressed picks one of
 * three modes: a direct hot spot, a number wheel around a fixed centre button, or a direction ring
 * at the press point. onPointerDragged maps the drag angle to a slot and writes
 * main.player.pendingMask. onPointerReleased ends the gesture, and update handles held and idle
 * ticks. The first release loads images and layouts and, if the flag loadState read is false,
 * starts the tutorial that paintTutorial steps through and then saves to the record store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class TouchTutorial {

    /**
     * True while the tutorial plays; paintTutorial draws nothing and returns false otherwise. It
     * is set on the first release when tutorialSeen is false, and cleared when stage 4's dialog
     * finishes.
     */
    private static boolean running = false;
    /**
     * Read from record 1 of the "Teaching" store by loadState. It is set true before the tutorial
     * starts, so the value stage 4 writes back is true and later launches skip the tutorial.
     */
    private static boolean tutorialSeen = false;

    /**
     * Set by the first onPointerReleased, which loads the images and layouts; paint, update and
     * onPointerDragged return at once until then. onPointerPressed does not check it, but before
     * initialization the centre button has zero size, so a first press always starts ring mode.
     */
    private static boolean initialized = false;
    /**
     * Where the current ring or wheel gesture started. The 80 by 80 menu box and the ring are
     * centred here, and drag angles are measured from it.
     */
    private static int originX;
    private static int originY;
    /**
     * Latest pointer position, updated by press, drag and release; update tests it against the
     * menu box for the held press.
     */
    private static int pointerX;
    private static int pointerY;
    /**
     * Action code last sent for the gesture: 0 for none, a ringActions code, a soft key code or a
     * Canvas key code from keyCodes. Drag and release compare it to decide what to release, and
     * the diagonal ring slots read it to alternate between two codes.
     */
    private static int pendingAction = 0;
    /**
     * Updates counted while dragging; on the third, a pointer still inside the menu box sends
     * action -5.
     */
    private static int holdTicks = 0;
    /**
     * True from a ring press until the pointer first leaves the menu box, the held-press action -5
     * fires, or the touch is released.
     */
    private static boolean dragging = false;
    /**
     * False only during a ring gesture, from a press outside the centre button until release.
     * While it is false, paint draws the ring instead of the centre button, and tutorial stage 5
     * waits for it to turn false.
     */
    private static boolean idle = true;
    /**
     * Counts updates since the ring opened and is held at 8 by update; paint uses it to build up
     * the ring frame.
     */
    private static int ringTicks = 0;
    /**
     * Pixel offsets of the 8 ring slots from the origin, filled by initRing at 45 degree steps
     * with radius 45.
     */
    private static int[][] ringOffsets;
    /**
     * Number of ring slots. initRing sets it to 8 whatever count it is given, and the drag angle
     * maths divides the turn by it.
     */
    private static int ringCount = 12;
    /**
     * Actions the ring slots can send. Entries 11 to 14 are not sent as they are; onPointerDragged
     * turns each into an alternation between two codes. The rest are passed to
     * main.game.actionCode.
     */
    private static int[] ringActions = new int[] {-1, -2, -3, -4, -5, 11, 12, 13, 14, 15, 16, 17, 18};
    private static int[] ringLayout; // indexes into ringActions, -1 for an empty slot
    /**
     * True for as long as a touch that began on the centre button lasts. Drags then pick wheel
     * slots instead of ring slots, and paint draws the wheel.
     */
    private static boolean centerPressed = false;
    /**
     * Loaded as ui0 to ui3 on first release. Index 0 is drawn four times as the ring frame, 1 as
     * the selector, and 2 as the backing of each wheel slot and of the centre button.
     */
    private static Image[] ringImages;
    /**
     * Centre button bounds: a 56 by 56 box centred on (centerX, centerY), set on first release to
     * 100 px left of the right edge and halfway down. All four stay 0 before that, so no point is
     * inside it.
     */
    private static int centerX = 0;
    private static int centerY = 0;
    private static int centerWidth = 0;
    private static int centerHeight = 0;
    /**
     * Size of the box centred on the origin that counts as not having moved. With 80 by 80, the
     * pointer must stay strictly within 40 px of the origin on both axes.
     */
    private static int menuWidth = 80;
    private static int menuHeight = 80;
    /**
     * Soft key corners: an 80 by 40 area in each bottom corner with strict bounds. On the left
     * that is x from 1 to 79 and y from screenHeight - 39 to screenHeight - 1.
     */
    private static int softkeyWidth = 80;
    private static int softkeyHeight = 40;
    /**
     * Indexed by key id 0 to 12. initSlots loads only the ids placed on the wheel, and id 12 is
     * the centre button icon, which is kept across reloads.
     */
    private static Image[] numberImages;
    /**
     * Pen picture shown by tutorial stage 5. It is loaded once the opening bars have closed and
     * cleared by initSlots.
     */
    private static Image hintImage;
    /**
     * Key id per wheel slot, an index into keyCodes and numberImages, or -1 for an empty slot that
     * draws nothing and cannot be selected.
     */
    private static int[] numberSlots;
    /**
     * Slot under the pointer, -1 for none. It indexes ringOffsets and ringLayout during a ring
     * gesture and wheelOffsets and numberSlots during a wheel gesture, so it is reset at each
     * release and when each layout is built.
     */
    private static int selectedSlot = -1;
    /**
     * Pixel offsets of the 8 wheel slots from the centre button, radius 60.
     */
    private static int[][] wheelOffsets;
    /**
     * Key code sent for each key id: ids 0 to 9 give KEY_NUM0 to KEY_NUM9, 10 gives KEY_STAR, 11
     * gives KEY_POUND and 12 gives the plain value 500.
     */
    private static int[] keyCodes = new int[] {Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2,
            Canvas.KEY_NUM3, Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7,
            Canvas.KEY_NUM8, Canvas.KEY_NUM9, Canvas.KEY_STAR, Canvas.KEY_POUND, 500};
    /**
     * Set to 60 by initSlots and to 45 by initRing; initRing runs second, so the value ends at 45.
     * Only the two init methods read it.
     */
    private static int ringRadius = 0;
    /**
     * Number of wheel slots, set to 8 by initSlots.
     */
    private static int numSlots = 0;
    /**
     * Tutorial cursor position, starting at (0, 50) and moved toward each demonstrated target.
     */
    private static int cursorX = 0;
    private static int cursorY = 50;
    /**
     * Tutorial state: stage picks the scene, substage the step inside it, and frame counts calls
     * within a timed step, going 0 to 10 before the next step.
     */
    private static int stage = 0;
    private static int substage = 0;
    private static int frame = 0;
    /**
     * Height of the black bars painted from the top and bottom edges on every tutorial frame;
     * stage 0 grows it until the bars meet.
     */
    private static int bannerHeight = 0;
    /**
     * Set when a press hits a direct hot spot; update and drags are ignored until the release
     * clears it.
     */
    private static boolean waitingForRelease = false;
    /**
     * Soft key hot areas inside the centred 176 by 208 panel of screen states 9, 17 and 20, one in
     * each bottom corner.
     */
    private static int panelWidth = 100;
    private static int panelHeight = 80;

    /**
     * Draws a pointer with its tip at (x, y). The first clip limits the stem rectangle, which
     * spans y+7 to y+17. The 225 to 315 degree sweep is the lower quadrant of the arc, so its
     * point is at the centre. The second clip cuts that wedge off at y+8, where the stem starts.
     * The screen's clip is then restored for what is drawn after the cursor.
     */
    private static void drawCursor(Graphics g, int x, int y, int color) {
        g.setClip(x - 10, y - 10, 20, 50);
        g.setColor(color);
        g.fillRect(x - 4, y + 7, 8, 10);
        g.setClip(x - 10, y - 10, 20, 18);
        g.setColor(color);
        g.fillArc(x - 10, y - 10, 20, 20, 225, 90);
        g.setClip(0, 0, main.game.screenWidth, main.game.screenHeight);
    }

    /**
     * Plays one frame of the tutorial: it draws the bars and the current step, then advances
     * stage, substage or frame. Returns false without drawing when the tutorial is not running,
     * and true otherwise. Stages run in the order 0, 5, 1, 2, 3, 4. Each timed step lasts 11
     * calls, because frame counts 0 to 10 and the eleventh call resets it.
     */
    public static boolean paintTutorial(Graphics g) {
        if (!running) {
            return false;
        }
        g.setClip(0, 0, main.game.screenWidth, main.game.screenHeight);
        g.setColor(0);
        // Once bannerHeight is half the screen, the two bars meet and blacken the whole screen
        // behind the tutorial.
        g.fillRect(0, 0, main.game.screenWidth, bannerHeight);
        g.fillRect(0, main.game.screenHeight - bannerHeight, main.game.screenWidth, bannerHeight);
        switch (stage) {
            case 0:
                // Grows by 20 per frame and is then clamped. With screenHeight 340 it goes 20, 40,
                // ..., 160, then 180 for one frame of overlap, then 170, and the scene moves to
                // stage 5.
                if (bannerHeight < main.game.screenHeight / 2) {
                    bannerHeight += 20;
                } else {
                    bannerHeight = main.game.screenHeight / 2;
                    stage = 5;
                    // Loaded here because initSlots, run on the first release just before the
                    // tutorial starts, sets hintImage to null.
                    hintImage = ImageLoader.load("/touch/pen.png");
                }
                break;
            case 1:
                if (substage == 0) {
                    // Moves the cursor up to 20 px per frame toward the screen centre. When a
                    // component of the step is 0, that axis is set exactly to the target, so the
                    // equality test below can pass.
                    int[] delta = Geometry.stepToward(main.game.screenWidth / 2, main.game.screenHeight / 2, cursorX, cursorY, 20);
                    cursorX += delta[0];
                    cursorY += delta[1];
                    if (delta[0] == 0) {
                        cursorX = main.game.screenWidth / 2;
                    }
                    if (delta[1] == 0) {
                        cursorY = main.game.screenHeight / 2;
                    }
                    if (cursorX == main.game.screenWidth / 2 && cursorY == main.game.screenHeight / 2) {
                        substage = 1;
                    }
                    drawCursor(g, cursorX, cursorY, 0xFF0000);
                } else if (substage == 1) {
                    // Tap demo: over 11 frames a circle around the centre grows to 20 px across,
                    // its size being twice frame, drawn over the ring and the centred selector.
                    if (frame < 10) {
                        frame++;
                    } else {
                        frame = 0;
                        substage = 2;
                    }
                    drawRingFrame(g, main.game.screenWidth / 2, main.game.screenHeight / 2);
                    drawRingSelector(g, main.game.screenWidth / 2, main.game.screenHeight / 2, -1);
                    g.drawArc(main.game.screenWidth / 2 - (frame << 1) / 2, main.game.screenHeight / 2 - (frame << 1) / 2, frame << 1, frame << 1, 0, 360);
                    drawCursor(g, cursorX, cursorY, 0xFF00);
                } else if (substage == 2) {
                    // drawDialog returns true only on its last page, when
                    // main.game.isKeyHeld(114720) holds.
                    boolean finished = drawDialog(g, "点击屏幕为确定或攻击，点住不动约半秒为长按。", 128, 60);
                    Dialog.drawHint(g, "点击屏幕跳过", -1, main.game.screenHeight - TextMetrics.lineHeight - 1,
                            0xFFFFFF, 0xBA0012, Graphics.TOP | Graphics.LEFT);
                    if (finished) {
                        Dialog.setActive(false);
                        stage = 2;
                        substage = 0;
                        frame = 0;
                    }
                }
                break;
            // Swipe demo: a pause with a red cursor, the tap circle, a slide to the right, then
            // ring slot 0 highlighted before the dialog.
            case 2:
                if (substage == 0) {
                    drawCursor(g, cursorX, cursorY, 0xFF0000);
                    if (frame < 10) {
                        frame++;
                    } else {
                        frame = 0;
                        substage = 1;
                    }
                } else if (substage == 1) {
                    if (frame < 10) {
                        frame++;
                    } else {
                        frame = 0;
                        substage = 2;
                    }
                    drawRingFrame(g, main.game.screenWidth / 2, main.game.screenHeight / 2);
                    drawRingSelector(g, main.game.screenWidth / 2, main.game.screenHeight / 2, -1);
                    g.drawArc(main.game.screenWidth / 2 - (frame << 1) / 2, main.game.screenHeight / 2 - (frame << 1) / 2, frame << 1, frame << 1, 0, 360);
                    drawCursor(g, cursorX, cursorY, 0xFF00);
                } else if (substage == 2) {
                    // Only the x step is used, at up to 10 px per frame, so the cursor slides
                    // along a horizontal line to 60 px right of the centre.
                    int[] delta = Geometry.stepToward(main.game.screenWidth / 2 + 60, main.game.screenHeight / 2, cursorX, cursorY, 10);
                    cursorX += delta[0];
                    if (delta[0] == 0) {
                        cursorX = main.game.screenWidth / 2 + 60;
                    }
                    if (cursorX == main.game.screenWidth / 2 + 60) {
                        substage = 3;
                    }
                    drawRingFrame(g, main.game.screenWidth / 2, main.game.screenHeight / 2);
                    drawRingSelector(g, main.game.screenWidth / 2, main.game.screenHeight / 2, -1);
                    g.drawArc(main.game.screenWidth / 2 - (frame << 1) / 2, main.game.screenHeight / 2 - (frame << 1) / 2, frame << 1, frame << 1, 0, 360);
                    drawCursor(g, cursorX, cursorY, 0xFF00);
                } else if (substage == 3) {
                    if (frame < 10) {
                        frame++;
                    } else {
                        frame = 0;
                        substage = 4;
                    }
                    drawRingFrame(g, main.game.screenWidth / 2, main.game.screenHeight / 2);
                    // Highlights ring slot 0 for 11 frames while the cursor rests at the end of
                    // the slide.
                    drawRingSelector(g, main.game.screenWidth / 2, main.game.screenHeight / 2, 0);
                    drawCursor(g, cursorX, cursorY, 0xFF00);
                } else if (substage == 4) {
                    // Shows the red cursor for a single frame before the dialog.
                    drawCursor(g, cursorX, cursorY, 0xFF0000);
                    substage = 5;
                } else if (substage == 5) {
                    boolean finished = drawDialog(g, "点击屏幕并滑动，滑动的方向为响应的方向键。", 128, 60);
                    Dialog.drawHint(g, "点击屏幕跳过", -1, main.game.screenHeight - TextMetrics.lineHeight - 1,
                            0xFFFFFF, 0xBA0012, Graphics.TOP | Graphics.LEFT);
                    if (finished) {
                        Dialog.setActive(false);
                        stage = 3;
                        substage = 0;
                        frame = 0;
                    }
                }
                break;
            // Wheel demo: the cursor moves to the centre button and the tap circle is shown there.
            // After an explanation, the cursor slides 60 px right and wheel slot 0 is highlighted.
            case 3:
                if (substage == 0) {
                    int[] delta = Geometry.stepToward(centerX, centerY, cursorX, cursorY, 20);
                    cursorX += delta[0];
                    cursorY += delta[1];
                    if (delta[0] == 0) {
                        cursorX = centerX;
                    }
                    if (delta[1] == 0) {
                        cursorY = centerY;
                    }
                    if (cursorX == centerX && cursorY == centerY) {
                        substage = 1;
                    }
                    drawCursor(g, cursorX, cursorY, 0xFF0000);
                } else if (substage == 1) {
                    if (frame < 10) {
                        frame++;
                    } else {
                        frame = 0;
                        substage = 2;
                    }
                    // The circle is drawn around the cursor, which now rests on the centre button;
                    // no cursor is drawn in this step.
                    g.drawArc(cursorX - (frame << 1) / 2, cursorY - (frame << 1) / 2, frame << 1, frame << 1, 0, 360);
                    drawNumberSlots(g, centerX, centerY);
                    drawWheelSelector(g, centerX, centerY, -1);
                } else if (substage == 2) {
                    drawNumberSlots(g, centerX, centerY);
                    drawWheelSelector(g, centerX, centerY, -1);
                    drawCursor(g, cursorX, cursorY, 0xFF00);
                    boolean finished = drawDialog(g, "点击小键盘图标显示小键盘", 128, 60);
                    Dialog.drawHint(g, "点击屏幕跳过", -1, main.game.screenHeight - TextMetrics.lineHeight - 1,
                            0xFFFFFF, 0xBA0012, Graphics.TOP | Graphics.LEFT);
                    if (finished) {
                        Dialog.setActive(false);
                        substage = 3;
                        frame = 0;
                    }
                } else if (substage == 3) {
                    // As in stage 2, only x moves, at up to 10 px per frame.
                    int[] delta = Geometry.stepToward(centerX + 60, centerY, cursorX, cursorY, 10);
                    cursorX += delta[0];
                    if (delta[0] == 0) {
                        cursorX = centerX + 60;
                    }
                    if (cursorX == centerX + 60) {
                        substage = 4;
                    }
                    drawNumberSlots(g, centerX, centerY);
                    drawWheelSelector(g, centerX, centerY, -1);
                    drawCursor(g, cursorX, cursorY, 0xFF00);
                } else if (substage == 4) {
                    if (frame < 10) {
                        frame++;
                    } else {
                        frame = 0;
                        substage = 5;
                    }
                    drawNumberSlots(g, centerX, centerY);
                    drawWheelSelector(g, centerX, centerY, 0);
                    drawCursor(g, cursorX, cursorY, 0xFF00);
                } else if (substage == 5) {
                    boolean finished = drawDialog(g, "点击功能键并滑动，滑动的方向为响应的其他按键", 128, 60);
                    Dialog.drawHint(g, "点击屏幕跳过", -1, main.game.screenHeight - TextMetrics.lineHeight - 1,
                            0xFFFFFF, 0xBA0012, Graphics.TOP | Graphics.LEFT);
                    if (finished) {
                        Dialog.setActive(false);
                        stage = 4;
                        substage = 0;
                        frame = 0;
                    }
                }
                break;
            // Last scene: after the soft key dialog, the tutorial resets its step fields, saves
            // the seen flag and stops.
            case 4:
                boolean exitTutorial = drawDialog(g, "点击屏幕左下角为左软键，点击屏幕右下角为右软键。", 128, 60);
                Dialog.drawHint(g, "点击屏幕跳过", -1, main.game.screenHeight - TextMetrics.lineHeight - 1,
                        0xFFFFFF, 0xBA0012, Graphics.TOP | Graphics.LEFT);
                if (exitTutorial) {
                    Dialog.setActive(false);
                    stage = 0;
                    substage = 0;
                    frame = 0;
                    // The flag is written as a single boolean, the same layout loadState reads
                    // back.
                    byte[] state = null;
                    try {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        DataOutputStream dos = new DataOutputStream(bos);
                        dos.writeBoolean(tutorialSeen);
                        state = bos.toByteArray();
                        bos.close();
                        dos.close();
                    } catch (Exception e) {
                    }
                    // Reuses record 1 when the store already holds a record, otherwise adds one,
                    // which in a new store gets id 1. Exceptions in either block are swallowed.
                    try {
                        RecordStore rs = RecordStore.openRecordStore(main.settings.recordPrefix + "Teaching", true);
                        if (rs.getNumRecords() > 0) {
                            rs.setRecord(1, state, 0, state.length);
                        } else {
                            rs.addRecord(state, 0, state.length);
                        }
                        rs.closeRecordStore();
                    } catch (Exception e) {
                    }
                    // Cleared whether or not saving succeeded, so the tutorial ends here;
                    // paintTutorial returns false from then on.
                    running = false;
                }
                break;
            // Shows the pen picture centred, computed as (screen - image) >> 1 since subtraction
            // binds tighter than the shift. When a ring press makes idle false, the tap demo
            // starts.
            case 5:
                if (hintImage != null) {
                    g.drawImage(hintImage, main.game.screenWidth - hintImage.getWidth() >> 1,
                            main.game.screenHeight - hintImage.getHeight() >> 1, 0);
                }
                if (!idle) {
                    stage = 1;
                }
                break;
        }
        return true;
    }

    /**
     * Draws a fixed 128 by 60 box centred on screen, a 126 by 58 inner box one pixel inside it,
     * and the text laid out within. When main.game.isKeyHeld(114720) is true and Dialog has no
     * more text, it closes the dialog, calls main.game.setState(0) and returns true. While more
     * text remains, the same check advances a page and returns false.
     */
    private static boolean drawDialog(Graphics g, String text, int dialogWidth, int dialogHeight) {
        int dialogX = main.game.screenWidth - 128 >> 1;
        int dialogY = main.game.screenHeight - 60 >> 1;
        Sprite.drawBox(g, dialogX, dialogY, 128, 60, 0x1B221F, 0xDBF9EC);
        int innerX = main.game.screenWidth - 126 >> 1;
        int innerY = main.game.screenHeight - 58 >> 1;
        Sprite.drawBox(g, innerX, innerY, 126, 58, 0xA0DCC0, 0x73AFA4);
        Dialog.drawText(g, text, 0x46314F, main.game.screenWidth - (126 - TextMetrics.padding) + 4 >> 1, main.game.screenHeight - 52 + 4 >> 1, 128 - TextMetrics.padding, 52);
        if (main.game.isKeyHeld(114720)) {
            if (!Dialog.hasMore()) {
                Dialog.setActive(false);
                main.game.setState(0);
                return true;
            }
            Dialog.advance();
        }
        return false;
    }

    /**
     * Builds the number wheel with 8 slots. numberImages must already exist; onPointerReleased
     * allocates it first. It frees every number image except the centre icon, then keeps an
     * existing layout cut or padded with -1 to 8 slots, or installs the defaults, and finally
     * loads the picture of each used id.
     */
    private static void initSlots(int count) {
        numSlots = 8;
        wheelOffsets = new int[8][2];
        selectedSlot = -1;
        for (int i = 0; i < numberImages.length; i++) {
            if (i != 12) {
                numberImages[i] = null;
            }
        }
        hintImage = null;
        if (numberSlots != null) {
            int[] newSlots = new int[numSlots];
            for (int i = 0; i < newSlots.length; i++) {
                if (i < numberSlots.length) {
                    newSlots[i] = numberSlots[i];
                } else {
                    newSlots[i] = -1;
                }
            }
            numberSlots = newSlots;
        } else {
            numberSlots = new int[numSlots];
            // Default wheel: slots 0 to 7 hold ids 11, 3, -1, 1, 10, 7, 0, 9. Slot 6 is never
            // assigned, so it keeps Java's 0 and shows key 0, while slot 2 is empty.
            int[] defaultSlots = new int[8];
            defaultSlots[0] = 11;
            defaultSlots[1] = 3;
            defaultSlots[2] = -1;
            defaultSlots[3] = 1;
            defaultSlots[4] = 10;
            defaultSlots[5] = 7;
            defaultSlots[7] = 9;
            for (int i = 0; i < defaultSlots.length && i < numSlots; i++) {
                numberSlots[i] = defaultSlots[i];
            }
        }
        // Each id placed on the wheel gets /touch/num<id>.png, so drawNumberSlots has a picture
        // for every non-empty slot.
        for (int i = 0; i < numberSlots.length; i++) {
            if (numberSlots[i] >= 0) {
                numberImages[numberSlots[i]] = ImageLoader.load("/touch/num" + numberSlots[i] + ".png");
            }
        }
        ringRadius = 60;
        // Offsets at 0, 45, ..., 315 degrees. Sprite.polar's result is divided by 256 to give the
        // pixel offsets used when drawing.
        for (int i = 0; i < wheelOffsets.length; i++) {
            wheelOffsets[i] = Sprite.polar(i * 45, ringRadius);
            wheelOffsets[i][0] /= 256;
            wheelOffsets[i][1] /= 256;
        }
    }

    /**
     * Draws four copies of ringImages[0], each with its own transform and anchored on a different
     * side of (x, y): to its left, right, below and above. The TOP|HCENTER copy hangs below the
     * point and the BOTTOM|HCENTER copy sits above it.
     */
    private static void drawRingFrame(Graphics g, int x, int y) {
        Sprite.draw(g, ringImages[0], x, y,
                javax.microedition.lcdui.game.Sprite.TRANS_NONE, Graphics.VCENTER | Graphics.RIGHT);
        Sprite.draw(g, ringImages[0], x, y,
                javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT180, Graphics.VCENTER | Graphics.LEFT);
        Sprite.draw(g, ringImages[0], x, y,
                javax.microedition.lcdui.game.Sprite.TRANS_ROT270, Graphics.TOP | Graphics.HCENTER);
        Sprite.draw(g, ringImages[0], x, y,
                javax.microedition.lcdui.game.Sprite.TRANS_MIRROR_ROT270, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Draws the selector on ring slot index, or on (x, y) itself for a negative index; a
     * non-negative index must be below 8.
     */
    private static void drawRingSelector(Graphics g, int x, int y, int index) {
        if (index >= 0) {
            Sprite.draw(g, ringImages[1], x + ringOffsets[index][0], y + ringOffsets[index][1],
                    javax.microedition.lcdui.game.Sprite.TRANS_NONE, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            Sprite.draw(g, ringImages[1], x, y,
                    javax.microedition.lcdui.game.Sprite.TRANS_NONE, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Draws each non-empty wheel slot: the backing ringImages[2] first, then the key picture on
     * top, both centred on the slot's offset from (x, y).
     */
    private static void drawNumberSlots(Graphics g, int x, int y) {
        for (int slot = 0; slot < numSlots; slot += 1) {
            if (numberSlots[slot] >= 0) {
                Sprite.draw(g, ringImages[2], x + wheelOffsets[slot][0], y + wheelOffsets[slot][1],
                        javax.microedition.lcdui.game.Sprite.TRANS_NONE, Graphics.HCENTER | Graphics.VCENTER);
                Sprite.draw(g, numberImages[numberSlots[slot]], x + wheelOffsets[slot][0], y + wheelOffsets[slot][1],
                        javax.microedition.lcdui.game.Sprite.TRANS_NONE, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
    }

    /**
     * Works like drawRingSelector, but uses the wheel offsets of radius 60.
     */
    private static void drawWheelSelector(Graphics g, int x, int y, int index) {
        if (index >= 0) {
            Sprite.draw(g, ringImages[1], x + wheelOffsets[index][0], y + wheelOffsets[index][1],
                    javax.microedition.lcdui.game.Sprite.TRANS_NONE, Graphics.HCENTER | Graphics.VCENTER);
        } else {
            Sprite.draw(g, ringImages[1], x, y,
                    javax.microedition.lcdui.game.Sprite.TRANS_NONE, Graphics.HCENTER | Graphics.VCENTER);
        }
    }

    /**
     * Draws the touch controls for the current gesture: the ring and its selector during a ring
     * press, the wheel during a centre-button press, and otherwise just the centre button with the
     * icon of id 12.
     */
    public static void paint(Graphics g) {
        if (!initialized) {
            return;
        }
        g.setClip(0, 0, main.game.screenWidth, main.game.screenHeight);
        int tick;
        if (!idle) {
            tick = 0;
            // ringTicks is capped at 8, so the ring frame is drawn once for each odd count below
            // it: up to 4 times, at counts 1, 3, 5 and 7.
            while (tick < ringTicks) {
                if (tick % 2 == 1) {
                    drawRingFrame(g, originX, originY);
                }
                tick++;
            }
            // selectedSlot is a ring slot here, or -1, which puts the selector on the press point.
            drawRingSelector(g, originX, originY, selectedSlot);
            return;
        }
        if (centerPressed) {
            drawNumberSlots(g, centerX, centerY);
            drawWheelSelector(g, centerX, centerY, selectedSlot);
            return;
        }
        Sprite.draw(g, ringImages[2], centerX, centerY,
                javax.microedition.lcdui.game.Sprite.TRANS_NONE, Graphics.HCENTER | Graphics.VCENTER);
        Sprite.draw(g, numberImages[12], centerX, centerY,
                javax.microedition.lcdui.game.Sprite.TRANS_NONE, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Builds the 8-slot direction ring. It keeps an existing layout cut or padded with -1 to 8
     * slots, or installs the defaults, then sets the slot offsets at radius 45.
     */
    private static void initRing(int count) {
        ringCount = 8;
        ringOffsets = new int[8][2];
        selectedSlot = -1;
        if (ringLayout != null) {
            int[] newLayout = new int[ringCount];
            for (int i = 0; i < newLayout.length; i++) {
                if (i < ringLayout.length) {
                    newLayout[i] = ringLayout[i];
                } else {
                    newLayout[i] = -1;
                }
            }
            ringLayout = newLayout;
        } else {
            ringLayout = new int[ringCount];
            // Defaults for slots 0 to 7 are indexes 3, 6, 0, 5, 2, 7, 1, 8, that is actions -4,
            // 12, -1, 11, -3, 13, -2, 14. Slot 2 is never assigned and keeps 0, which is action
            // -1, not an empty slot.
            int[] defaultLayout = new int[8];
            defaultLayout[0] = 3;
            defaultLayout[1] = 6;
            defaultLayout[3] = 5;
            defaultLayout[4] = 2;
            defaultLayout[5] = 7;
            defaultLayout[6] = 1;
            defaultLayout[7] = 8;
            for (int i = 0; i < defaultLayout.length && i < ringCount; i++) {
                ringLayout[i] = defaultLayout[i];
            }
        }
        ringRadius = 45;
        // Same 45 degree steps as the wheel, at the smaller radius.
        for (int i = 0; i < ringOffsets.length; i++) {
            ringOffsets[i] = Sprite.polar(i * 45, ringRadius);
            ringOffsets[i][0] /= 256;
            ringOffsets[i][1] /= 256;
        }
    }

    /**
     * Runs once per game tick. It does nothing while a hot-spot press waits for release or before
     * initialization. Otherwise it advances the ring build-up, watches for a held ring press and,
     * when idle with nothing selected, settles action -5.
     */
    public static void update() {
        if (waitingForRelease) {
            return;
        }
        if (!initialized) {
            return;
        }
        ringTicks += 1;
        if (ringTicks > 8) {
            ringTicks = 8;
        }
        if (dragging) {
            holdTicks += 1;
            // holdTicks starts at 0 on the press, so this fires on the third update if the pointer
            // is still strictly inside the menu box, within 40 px each way. It then clears
            // dragging, so it fires at most once per press.
            if (holdTicks > 2 && (pointerX > originX - menuWidth / 2 && pointerX < (originX - menuWidth / 2) + menuWidth)
                    && (pointerY > originY - menuHeight / 2 && pointerY < (originY - menuHeight / 2) + menuHeight)) {
                dragging = false;
                holdTicks = 0;
                pendingAction = -5;
                int keyMask = main.game.actionCode(pendingAction);
                main.player.pendingMask = keyMask;
            }
            // While dragging, the idle branch below never runs.
            return;
        }
        // Runs on every idle tick with no selection. pendingAction is cleared and controls are
        // enabled. The -5 mask is removed from pendingMask if heldMask has it, or else added to
        // pressedMask.
        if (idle) {
            ringTicks = 0;
            if (selectedSlot == -1) {
                main.controls.enabled = true;
                int keyMask = main.game.actionCode(-5);
                pendingAction = 0;
                if ((main.player.heldMask & keyMask) != 0) {
                    main.player.pendingMask &= ~keyMask;
                } else {
                    main.player.pressedMask |= keyMask;
                }
            }
        }
    }

    /**
     * Handles a new touch. Hot spots that depend on main.player.screenState are checked first. A
     * press in either soft key corner then returns with nothing sent, leaving the soft key to the
     * release. A hot-spot hit sends its action at once and blocks drags and ticks until release.
     * Any other press starts a wheel gesture on the centre button, or a ring gesture at the press
     * point.
     */
    public static void onPointerPressed(int x, int y) {
        int action = 0;
        switch (main.player.screenState) {
            case 7: {
                // Skill button: a 60 by 60 box at the top-left corner with strict bounds, so x and
                // y run from 1 to 59.
                int hotX = 0;
                int hotY = 0;
                int hotW = 60;
                int hotH = 60;
                if (x > hotX && x < hotX + hotW && y > hotY && y < hotY + hotH) {
                    action = 810;
                    if (main.player.screenState == 7) {
                        if (main.flags.skillsEnabled) {
                            // With skills enabled, skill 6 is used only when Skills reports it
                            // ready and affordable; then Skills.consume runs and icon frame 14 is
                            // set. Otherwise a message is shown and frame 15 is set. With skills
                            // disabled, frame 14 is set with no checks.
                            if (!Skills.isReady(6)) {
                                main.game.showMessage("\u6280\u80fd\u51b7\u5374\u4e2d", 0, 10);
                                main.player.skillIcons[0].setFrame(0, 15);
                            } else if (!Skills.hasMana(0, Skills.costOf(6))) {
                                main.game.showMessage("\u9b54\u529b\u4e0d\u8db3", 0, 10);
                                main.player.skillIcons[0].setFrame(0, 15);
                            } else {
                                Skills.consume(6);
                                main.player.skillIcons[0].setFrame(0, 14);
                            }
                        } else {
                            main.player.skillIcons[0].setFrame(0, 14);
                        }
                    }
                    // Leaves the switch, so the zone table is not scanned and action stays 810.
                    break;
                }
                // Each zone row is {id, x, y, width, height}. Ids 0 to 7 and 9 map to key codes
                // KEY_NUM0 + id; 10 and 11 map to KEY_STAR and KEY_POUND. Id 8 and unknown ids
                // give no action and the scan continues.
                if (main.game.touchZones != null) {
                    // The label lets a match leave the loop from inside the switch.
                    zones:
                    for (int i = 0; i < main.game.touchZones.length; i++) {
                        if (x > main.game.touchZones[i][1] && x < main.game.touchZones[i][1] + main.game.touchZones[i][3]
                                && y > main.game.touchZones[i][2] && y < main.game.touchZones[i][2] + main.game.touchZones[i][4]) {
                            switch (main.game.touchZones[i][0]) {
                                case 0:
                                    action = Canvas.KEY_NUM0;
                                    break zones;
                                case 1:
                                    action = Canvas.KEY_NUM1;
                                    break zones;
                                case 2:
                                    action = Canvas.KEY_NUM2;
                                    break zones;
                                case 3:
                                    action = Canvas.KEY_NUM3;
                                    break zones;
                                case 4:
                                    action = Canvas.KEY_NUM4;
                                    break zones;
                                case 5:
                                    action = Canvas.KEY_NUM5;
                                    break zones;
                                case 6:
                                    action = Canvas.KEY_NUM6;
                                    break zones;
                                case 7:
                                    action = Canvas.KEY_NUM7;
                                    break zones;
                                case 9:
                                    action = Canvas.KEY_NUM9;
                                    break zones;
                                case 10:
                                    action = Canvas.KEY_STAR;
                                    break zones;
                                case 11:
                                    action = Canvas.KEY_POUND;
                                    break zones;
                            }
                        }
                    }
                }
                break;
            }
            case 9:
            case 17:
            case 20: {
                // The panel is 176 by 208, centred on screen. On a 240 by 320 screen it starts at
                // (32, 56). The left hot area is then x 33 to 131 and y 185 to 263, and the right
                // one is x 109 to 207 at the same height. In the overlap, x 109 to 131, the left
                // area wins because it is tested first.
                int panelX = main.game.screenWidth - 176 >> 1;
                int panelY = main.game.screenHeight - 208 >> 1;
                // While an overlay or popup is up, the press falls through to the normal gesture
                // handling with no action.
                if (main.overlay.isShowing() || main.popup.isOpen()) {
                    break;
                }
                if (x > panelX && x < panelX + panelWidth
                        && y > panelY + 208 - panelHeight && y < panelY + 208) {
                    action = -6;
                    break;
                }
                if (x > panelX + 176 - panelWidth && x < panelX + 176
                        && y > panelY + 208 - panelHeight && y < panelY + 208) {
                    action = -7;
                    break;
                }
                break;
            }
        }
        // Checked after the hot spots, so a press in a soft key corner drops any action found
        // above; the soft key itself is sent on release.
        if ((x > 0 && x < softkeyWidth)
                && (y > main.game.screenHeight - softkeyHeight && y < main.game.screenHeight)) {
            return;
        }
        if ((x > main.game.screenWidth - softkeyWidth && x < main.game.screenWidth)
                && (y > main.game.screenHeight - softkeyHeight && y < main.game.screenHeight)) {
            return;
        }
        // Only the mask is set here; update and onPointerDragged return at once until
        // onPointerReleased clears waitingForRelease.
        if (action != 0) {
            int keyMask = main.game.actionCode(action);
            main.player.pendingMask = keyMask;
            waitingForRelease = true;
            return;
        }
        // Origin and pointer both start at the press point, so the menu box test in update sees an
        // unmoved pointer.
        originX = x;
        originY = y;
        pointerX = x;
        pointerY = y;
        // Inside the centre button the wheel opens without touching idle or dragging. Anywhere
        // else the ring opens, resetting its build-up and hold counter.
        if ((x > centerX - centerWidth / 2 && x < (centerX - centerWidth / 2) + centerWidth)
                && (y > centerY - centerHeight / 2 && y < (centerY - centerHeight / 2) + centerHeight)) {
            centerPressed = true;
        } else {
            ringTicks = 0;
            dragging = true;
            holdTicks = 0;
            idle = false;
        }
    }

    /**
     * Ends a touch. After a hot-spot press it only clears waitingForRelease. Otherwise it
     * re-enables every control direction. The first release initializes everything and may start
     * the tutorial. It then sends the gesture's result: nothing more for the wheel, a tap or a
     * release for the ring, and a soft key for an idle touch.
     */
    public static void onPointerReleased(int x, int y) {
        if (waitingForRelease) {
            waitingForRelease = false;
            idle = true;
            return;
        }
        main.controls.enabled = true;
        main.controls.leftEnabled = true;
        main.controls.rightEnabled = true;
        main.controls.upEnabled = true;
        main.controls.downEnabled = true;
        // Runs once. numberImages must exist before initSlots fills it, and initRing runs last so
        // ringRadius ends at 45. On a 240 px wide screen the centre button sits at x 140.
        if (!initialized) {
            initialized = true;
            ringImages = new Image[4];
            for (int i = 0; i < ringImages.length; i++) {
                ringImages[i] = ImageLoader.load("/touch/ui" + i + ".png");
            }
            selectedSlot = -1;
            numberImages = new Image[13];
            numberImages[12] = ImageLoader.load("/touch/num" + 12 + ".png");
            centerX = main.game.screenWidth - 60 - 40;
            centerY = main.game.screenHeight / 2;
            centerWidth = 56;
            centerHeight = 56;
            initSlots(8);
            initRing(8);
            centerPressed = false;
            pendingAction = 0;
            dragging = false;
            ringTicks = 0;
            idle = true;
        }
        // The release that starts the tutorial sends no key. tutorialSeen is set now, so this
        // branch runs at most once per run of the program, even if stage 4 never saves it.
        if (!tutorialSeen) {
            tutorialSeen = true;
            stage = 0;
            running = true;
            substage = 0;
            bannerHeight = 0;
            frame = 0;
            Dialog.setActive(false);
            return;
        }
        pointerX = x;
        pointerY = y;
        selectedSlot = -1;
        // The wheel's key was already sent by onPointerDragged; the release only clears the
        // selection and the action.
        if (centerPressed) {
            centerPressed = false;
            pendingAction = 0;
            idle = true;
            return;
        }
        if (!idle) {
            idle = true;
            ringTicks = 0;
            dragging = false;
            // A release still inside the menu box is a tap and sends action -5. If the hold in
            // update already sent -5, the tap does not resend it; -5 goes through the release path
            // below instead.
            if ((pointerX > originX - menuWidth / 2 && pointerX < (originX - menuWidth / 2) + menuWidth)
                    && (pointerY > originY - menuHeight / 2 && pointerY < (originY - menuHeight / 2) + menuHeight)
                    && pendingAction != -5) {
                pendingAction = -5;
                int keyMask = main.game.actionCode(-5);
                main.player.pendingMask = keyMask;
                return;
            }
            // Releases the ring action: it is removed from pendingMask if heldMask has it,
            // otherwise added to pressedMask. With pendingAction 0, the mask comes from
            // actionCode(0).
            int keyMask = main.game.actionCode(pendingAction);
            pendingAction = 0;
            if ((main.player.heldMask & keyMask) != 0) {
                main.player.pendingMask &= ~keyMask;
            } else {
                main.player.pressedMask |= keyMask;
            }
        } else {
            // A press in a soft key corner returned early and left idle true and centerPressed
            // false, so its release lands here: -6 on the left, -7 on the right.
            if ((x > 0 && x < softkeyWidth)
                    && (y > main.game.screenHeight - softkeyHeight && y < main.game.screenHeight)) {
                idle = true;
                int keyMask = main.game.actionCode(-6);
                pendingAction = -6;
                main.player.pendingMask = keyMask;
                return;
            }
            if ((x > main.game.screenWidth - softkeyWidth && x < main.game.screenWidth)
                    && (y > main.game.screenHeight - softkeyHeight && y < main.game.screenHeight)) {
                idle = true;
                int keyMask = main.game.actionCode(-7);
                pendingAction = -7;
                main.player.pendingMask = keyMask;
                return;
            }
        }
        idle = true;
    }

    /**
     * Tracks a moving touch, and is ignored before initialization and while a hot-spot press is
     * held. On the wheel it maps the angle from the press point to a slot. On the ring it does the
     * same once the pointer leaves the menu box, and releases the action when the pointer comes
     * back. An idle drag over a soft key corner sends that soft key.
     */
    public static void onPointerDragged(int x, int y) {
        if (waitingForRelease) {
            return;
        }
        if (!initialized) {
            return;
        }
        pointerX = x;
        pointerY = y;
        if (centerPressed) {
            // Back on the centre button: no slot is selected, and actionCode(0)'s mask replaces
            // pendingMask.
            if ((x > centerX - centerWidth / 2 && x < (centerX - centerWidth / 2) + centerWidth)
                    && (y > centerY - centerHeight / 2 && y < (centerY - centerHeight / 2) + centerHeight)) {
                pendingAction = 0;
                selectedSlot = -1;
                int keyMask = main.game.actionCode(pendingAction);
                main.player.pendingMask = keyMask;
                return;
            }
            // adjusted is angle turned back by 5760, modulo 23040 (5760 + 17280). The code treats
            // 23040 as one full turn, for angle from 0 to 23039.
            int angle = Geometry.angle(x - originX, y - originY);
            int adjusted = angle - 5760;
            if (adjusted < 0) {
                adjusted = angle + 17280;
            }
            // With 8 slots, stepAngle is 360 and halfStep 180, and the scaled angle v = adjusted *
            // 8 / 64 runs from 0 to 2879. v below 180 selects slot 0. Otherwise the loop takes the
            // first s with v < 180 + 360 * (s + 1) and selects s + 1, wrapping 8 to 0. For
            // adjusted 3000, v is 375 and slot 1 is chosen; for 23000, v is 2875, s is 7 and the
            // slot wraps to 0.
            int stepAngle = (360 * numSlots) / numSlots;
            int halfStep = stepAngle / 2;
            if ((adjusted * numSlots) / 64 >= halfStep) {
                for (int slot = 0; slot < numSlots; slot += 1) {
                    // The first condition holds for every v of 0 or more, so only the upper bound
                    // picks the slot.
                    if ((((adjusted * numSlots) / 64) + halfStep) + (stepAngle * slot) >= halfStep + (stepAngle * slot)
                            && ((adjusted * numSlots) / 64) < halfStep + (stepAngle * (slot + 1))) {
                        int previousSlot = selectedSlot;
                        selectedSlot = slot + 1;
                        if (selectedSlot >= numberSlots.length) {
                            selectedSlot = 0;
                        }
                        // An empty slot keeps the previous selection and sends nothing, so sliding
                        // across a gap leaves the last key active.
                        if (numberSlots[selectedSlot] >= 0) {
                            int action = keyCodes[numberSlots[selectedSlot]];
                            pendingAction = action;
                            int keyMask = main.game.actionCode(action);
                            main.player.pendingMask = keyMask;
                        } else {
                            selectedSlot = previousSlot;
                        }
                        break;
                    }
                }
            } else {
                // v below 180 is slot 0's half-sector before the wrap; if slot 0 is empty, nothing
                // changes.
                if (numberSlots[0] >= 0) {
                    selectedSlot = 0;
                    int action = keyCodes[numberSlots[selectedSlot]];
                    pendingAction = action;
                    int keyMask = main.game.actionCode(action);
                    main.player.pendingMask = keyMask;
                }
            }
            return;
        }
        if (!idle) {
            // Back inside the menu box. A held -5 only loses its selection. Any other action is
            // released as on lift, and selectedSlot is left as it was. With no action, the
            // selection is cleared.
            if ((x > originX - menuWidth / 2 && x < (originX - menuWidth / 2) + menuWidth)
                    && (y > originY - menuHeight / 2 && y < (originY - menuHeight / 2) + menuHeight)) {
                if (pendingAction == -5) {
                    selectedSlot = -1;
                } else if (pendingAction != 0) {
                    int keyMask = main.game.actionCode(pendingAction);
                    pendingAction = 0;
                    if ((main.player.heldMask & keyMask) != 0) {
                        main.player.pendingMask &= ~keyMask;
                    } else {
                        main.player.pressedMask |= keyMask;
                    }
                    return;
                }
                selectedSlot = -1;
                return;
            }
            // Leaving the box ends the hold check in update, so the held-press action can no
            // longer fire for this press.
            dragging = false;
            // Same angle-to-slot mapping as the wheel, over ringCount slots.
            int angle = Geometry.angle(x - originX, y - originY);
            int adjusted = angle - 5760;
            if (adjusted < 0) {
                adjusted = angle + 17280;
            }
            int stepAngle = (360 * ringCount) / ringCount;
            int halfStep = stepAngle / 2;
            if ((adjusted * ringCount) / 64 >= halfStep) {
                for (int slot = 0; slot < ringCount; slot += 1) {
                    if ((((adjusted * ringCount) / 64) + halfStep) + (stepAngle * slot) >= halfStep + (stepAngle * slot)
                            && ((adjusted * ringCount) / 64) < halfStep + (stepAngle * (slot + 1))) {
                        int previousSlot = selectedSlot;
                        selectedSlot = slot + 1;
                        if (selectedSlot >= ringLayout.length) {
                            selectedSlot = 0;
                        }
                        if (ringLayout[selectedSlot] >= 0) {
                            // Entries 11 to 14 alternate on each drag event inside their slot: 11
                            // between -1 and -3, 12 between -1 and -4, 13 between -2 and -3, and
                            // 14 between -2 and -4. Each disables the two control flags that the
                            // switch below disables for its two codes, and enables the other two.
                            if (ringActions[ringLayout[selectedSlot]] == 11) {
                                if (pendingAction == -1) {
                                    pendingAction = -3;
                                } else {
                                    pendingAction = -1;
                                }
                                int keyMask = main.game.actionCode(pendingAction);
                                main.player.pendingMask = keyMask;
                                main.controls.leftEnabled = false;
                                main.controls.upEnabled = false;
                                main.controls.rightEnabled = true;
                                main.controls.downEnabled = true;
                                main.controls.enabled = true;
                            } else if (ringActions[ringLayout[selectedSlot]] == 12) {
                                if (pendingAction == -1) {
                                    pendingAction = -4;
                                } else {
                                    pendingAction = -1;
                                }
                                int keyMask = main.game.actionCode(pendingAction);
                                main.player.pendingMask = keyMask;
                                main.controls.rightEnabled = false;
                                main.controls.upEnabled = false;
                                main.controls.leftEnabled = true;
                                main.controls.downEnabled = true;
                                main.controls.enabled = true;
                            } else if (ringActions[ringLayout[selectedSlot]] == 13) {
                                if (pendingAction == -2) {
                                    pendingAction = -3;
                                } else {
                                    pendingAction = -2;
                                }
                                int keyMask = main.game.actionCode(pendingAction);
                                main.player.pendingMask = keyMask;
                                main.controls.leftEnabled = false;
                                main.controls.downEnabled = false;
                                main.controls.rightEnabled = true;
                                main.controls.upEnabled = true;
                                main.controls.enabled = true;
                            } else if (ringActions[ringLayout[selectedSlot]] == 14) {
                                if (pendingAction == -2) {
                                    pendingAction = -4;
                                } else {
                                    pendingAction = -2;
                                }
                                int keyMask = main.game.actionCode(pendingAction);
                                main.player.pendingMask = keyMask;
                                main.controls.rightEnabled = false;
                                main.controls.downEnabled = false;
                                main.controls.leftEnabled = true;
                                main.controls.upEnabled = true;
                                main.controls.enabled = true;
                            } else {
                                int action = ringActions[ringLayout[selectedSlot]];
                                pendingAction = action;
                                int keyMask = main.game.actionCode(action);
                                main.player.pendingMask = keyMask;
                                // Each single code disables one matching control flag: -1 up, -2
                                // down, -3 left, -4 right. -5 turns controls off as a whole, and
                                // any other code enables everything.
                                switch (pendingAction) {
                                    case -5:
                                        main.controls.enabled = false;
                                        break;
                                    case -4:
                                        main.controls.rightEnabled = false;
                                        main.controls.downEnabled = true;
                                        main.controls.leftEnabled = true;
                                        main.controls.upEnabled = true;
                                        main.controls.enabled = true;
                                        break;
                                    case -3:
                                        main.controls.rightEnabled = true;
                                        main.controls.downEnabled = true;
                                        main.controls.leftEnabled = false;
                                        main.controls.upEnabled = true;
                                        main.controls.enabled = true;
                                        break;
                                    case -2:
                                        main.controls.rightEnabled = true;
                                        main.controls.downEnabled = false;
                                        main.controls.leftEnabled = true;
                                        main.controls.upEnabled = true;
                                        main.controls.enabled = true;
                                        break;
                                    case -1:
                                        main.controls.rightEnabled = true;
                                        main.controls.downEnabled = true;
                                        main.controls.leftEnabled = true;
                                        main.controls.upEnabled = false;
                                        main.controls.enabled = true;
                                        break;
                                    default:
                                        main.controls.enabled = true;
                                        main.controls.rightEnabled = true;
                                        main.controls.downEnabled = true;
                                        main.controls.leftEnabled = true;
                                        main.controls.upEnabled = true;
                                        break;
                                }
                            }
                        } else {
                            // An empty ring slot keeps the previous selection and sends nothing,
                            // but re-enables every control flag.
                            selectedSlot = previousSlot;
                            main.controls.rightEnabled = true;
                            main.controls.downEnabled = true;
                            main.controls.leftEnabled = true;
                            main.controls.upEnabled = true;
                            main.controls.enabled = true;
                        }
                        break;
                    }
                }
            } else {
                // Slot 0 is taken directly here: its action is sent without the diagonal
                // alternation or the control flag changes of the loop above.
                if (ringLayout[0] >= 0) {
                    selectedSlot = 0;
                    int action = ringActions[ringLayout[selectedSlot]];
                    pendingAction = action;
                    int keyMask = main.game.actionCode(action);
                    main.player.pendingMask = keyMask;
                }
            }
            return;
        }
        // Reached only when idle and not on the wheel, such as a drag that began in a soft key
        // corner. Moving over either corner replaces pendingMask with that soft key.
        if ((x > 0 && x < softkeyWidth)
                && (y > main.game.screenHeight - softkeyHeight && y < main.game.screenHeight)) {
            pendingAction = -6;
            int keyMask = main.game.actionCode(pendingAction);
            main.player.pendingMask = keyMask;
            return;
        }
        if ((x > main.game.screenWidth - softkeyWidth && x < main.game.screenWidth)
                && (y > main.game.screenHeight - softkeyHeight && y < main.game.screenHeight)) {
            pendingAction = -7;
            int keyMask = main.game.actionCode(pendingAction);
            main.player.pendingMask = keyMask;
        }
    }

    /**
     * Reads the tutorial flag from record 1 of the "Teaching" store, creating an empty store if
     * none exists, so tutorialSeen stays false on a first launch. Any exception is printed and the
     * flag keeps its value. It must run before the first onPointerReleased, which starts the
     * tutorial when the flag is false.
     */
    public static void loadState() {
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.openRecordStore(main.settings.recordPrefix + "Teaching", true);
            if (recordStore.getNumRecords() > 0) {
                byte[] buffer = recordStore.getRecord(1);
                ByteArrayInputStream bin = new ByteArrayInputStream(buffer);
                DataInputStream din = new DataInputStream(bin);
                tutorialSeen = din.readBoolean();
                bin.close();
                din.close();
                recordStore.closeRecordStore();
                // Clearing the reference keeps the check below from closing the store a second
                // time.
                recordStore = null;
            }
            if (recordStore != null) {
                recordStore.closeRecordStore();
            }
        } catch (Exception e) {
            System.out.println("save:" + e.toString());
        }
    }
}
