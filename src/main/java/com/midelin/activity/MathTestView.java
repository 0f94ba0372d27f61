/*
 * Draws a touchable board of number tiles supplied by a PlayActivity, along with a running-sum
 * panel, a clock, a bottom title banner and, in QUIZ_MODE, a one-digit counter panel. All of these
 * are bitmaps loaded once at construction. Every position is written in unscaled pixels and
 * converted to screen pixels through the activity's stretchWidth and stretchHeight. A press on the
 * board turns into a row and column that go to game.addSelectedNum, and that tile shows its
 * pressed background until the finger lifts. A press on the sum panel clears the activity's
 * selection list and calls setSum. While the mode is PAUSE, touches are ignored and every cell
 * shows the question bitmap.
 */
package com.midelin.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.midelin.audio.AudioController;

public class MathTestView extends View {
    /**
     * Sizes and positions in unscaled pixels. initBitmapDestRect stretches them into screen
     * rectangles, and the width and height pairs also bound the source rectangles read from each
     * bitmap.
     */
    public static final int DEFAULT_RANDOM_WIDTH = 13;
    public static final int DEFAULT_RANDOM_HEIGHT = 23;
    public static final int DEFAULT_QUESTION_WIDTH = 80;
    public static final int DEFAULT_QUESTION_HEIGHT = 80;
    public static final int DEFAULT_CLOCK_WIDTH = 163;
    public static final int DEFAULT_CLOCK_HEIGHT = 132;
    /**
     * These two values are the states m_mode can take. Only PAUSE is ever tested, so any other
     * value behaves like RUNNING in both touch handling and drawing.
     */
    public static final int PAUSE = 1000;// 暂停
    public static final int RUNNING = 1001;// 运行
    public static final int DEFAULT_TOGETHER_BG_WIDTH = 203;
    public static final int DEFAULT_TOGETHER_BG_HEIGHT = 38;
    public static final int DEFAULT_TOGETHER_BG_LEFT = 272;
    public static final int DEFAULT_TOGETHER_BG_TOP = 10;

    public static final int DEFAULT_TOGETHER_FLAG_WIDTH = 96;
    public static final int DEFAULT_TOGETHER_FLAG_HEIGHT = 19;
    public static final int DEFAULT_TOGETHER_FLAG_LEFT = 364;
    public static final int DEFAULT_TOGETHER_FLAG_TOP = 18;

    public static final int DEFAULT_SCORE_BG_WIDTH = 203;
    public static final int DEFAULT_SCORE_BG_HEIGHT = 38;
    public static final int DEFAULT_SCORE_BG_LEFT = 5;
    public static final int DEFAULT_SCORE_BG_TOP = 10;

    public static final int DEFAULT_SCORE_WIDTH = 13;
    public static final int DEFAULT_SCORE_HEIGHT = 23;
    public static final int DEFAULT_SCORE_LEFT = 90;
    public static final int DEFAULT_SCORE_TOP = 18;

    public static final int DEFAULT_SCORE_FLAG_WIDTH = 91;
    public static final int DEFAULT_SCORE_FLAG_HEIGHT = 23;
    public static final int DEFAULT_SCORE_FLAG_LEFT = 100;
    public static final int DEFAULT_SCORE_FLAG_TOP = 18;

    public static final int DEFAULT_SCORE_GAP = 2;

    public static final int DEFAULT_RANDOM_LEFT = 330;
    public static final int DEFAULT_RANDOM_TOP = 15;

    public static final int DEFAULT_SUM_BG_TOP = 550;
    public static final int DEFAULT_SUM_BG_LEFT = 30;
    public static final int DEFAULT_SUM_BG_WIDTH = 102;
    public static final int DEFAULT_SUM_BG_HEIGHT = 102;

    /**
     * A one-digit sum is drawn at SINGLE_LEFT. A two-digit sum puts its tens digit at HIGH_LEFT
     * and its units digit at LOW_LEFT. Since 47 + 33 = 80, the tens digit ends exactly where the
     * units digit begins.
     */
    public static final int DEFAULT_SUM_TOP = 568;
    public static final int DEFAULT_SUM_SINGLE_LEFT = 63;
    public static final int DEFAULT_SUM_HIGH_LEFT = 47;
    public static final int DEFAULT_SUM_LOW_LEFT = 80;
    public static final int DEFAULT_SUM_WIDTH = 33;
    public static final int DEFAULT_SUM_HEIGHT = 59;

    public static final int DEFAULT_CLOCK_TOP = 550;
    public static final int DEFAULT_CLOCK_LEFT = 320;
    public static final int DEFAULT_TILE_HEIGHT = 80;
    public static final int DEFAULT_TILE_WIDTH = 80;

    public static final int DEFAULT_NUM_BACK_HEIGHT = 80;
    public static final int DEFAULT_NUM_BACK_WIDTH = 80;

    public static final int DEFAULT_TITLE_BOTTOM_LEFT = 50;
    public static final int DEFAULT_TITLE_BOTTOM_TOP = 650;
    public static final int DEFAULT_TITLE_BOTTOM_WIDTH = 387;
    public static final int DEFAULT_TITLE_BOTTOM_HEIGHT = 141;
    public static final int DEFAULT_SCREEN_WIDTH = 480;
    public static final int DEFAULT_SCREEN_HEIGHT = 800;
    public static final int DEFAULT_GAME_BOARD_MARGIN_X = 2;

    private static final String TAG = "OneMinuteMathTest";

    /**
     * Starting in RUNNING means touches work as soon as the view exists.
     */
    private int m_mode = RUNNING; // 运行模式
    /**
     * The row index comes from the touch's y and the column index from its x. A value of -1 in
     * both means no tile is held; onDraw highlights a tile only when both are non-negative, and
     * ACTION_UP resets them to -1.
     */
    private int m_xPress = -1; // 点中的是第几行
    private int m_yPress = -1; // 点中的是第几列

    /**
     * The hosting context, cast to PlayActivity. It supplies the tile counts, the scaling, the
     * tile bitmaps, the sum, the counter value and the selection list. A context of any other type
     * makes both constructors throw ClassCastException.
     */
    private final PlayActivity game;

    private int tileWidth; // 方格的宽度
    private int tileHeight; // 方格的高度
    /**
     * The unscaled side of one square tile. tileWidth and tileHeight are stretched separately, so
     * tiles need not be square on screen.
     */
    private int tileEdge;
    /**
     * Screen-pixel rectangle that is used both for hit-testing touches and as the origin when
     * drawing the grid.
     */
    private Rect m_gameBoard = new Rect(); // 题目区域

    private Bitmap numBg;
    private Bitmap numBgPress;
    private Bitmap[] score;
    private Bitmap togetherBg;
    private Bitmap togetherFlag;
    private Bitmap sumBg;
    private Bitmap clock;
    private Bitmap[] resultNum;
    private Bitmap question;
    private Bitmap title;

    /**
     * Source rectangle for both the tile face bitmaps and the question bitmap, read as 80x80
     * pixels.
     */
    private Rect rSrc = new Rect(0, 0, DEFAULT_TILE_WIDTH, DEFAULT_TILE_HEIGHT);
    private Rect rDest = new Rect();
    private Rect numBgSrc = new Rect(0, 0, DEFAULT_NUM_BACK_WIDTH,
            DEFAULT_NUM_BACK_HEIGHT);
    private Rect numBgDest = new Rect();
    private Rect togetherBgSrc = new Rect(0, 0, DEFAULT_TOGETHER_BG_WIDTH,
            DEFAULT_TOGETHER_BG_HEIGHT);
    private Rect togetherBgDest = new Rect();
    private Rect togetherFlagSrc = new Rect(0, 0, DEFAULT_TOGETHER_FLAG_WIDTH,
            DEFAULT_TOGETHER_FLAG_HEIGHT);
    private Rect togetherFlagDest = new Rect();

    private Rect randomSrc = new Rect(0, 0, DEFAULT_RANDOM_WIDTH,
            DEFAULT_RANDOM_HEIGHT);
    public Rect randomDest = new Rect();

    private Rect sumBgSrc = new Rect(0, 0, DEFAULT_SUM_BG_WIDTH,
            DEFAULT_SUM_BG_WIDTH);
    private Rect sumBgDest = new Rect();
    private Rect sumSrc = new Rect(0, 0, DEFAULT_SUM_WIDTH, DEFAULT_SUM_HEIGHT);
    private Rect sumLowDest = new Rect();
    private Rect sumHighDest = new Rect();
    private Rect sumSingleDest = new Rect();

    private Rect clockSrc = new Rect(0, 0, DEFAULT_CLOCK_WIDTH,
            DEFAULT_CLOCK_HEIGHT);
    private Rect clockDest = new Rect();

    private Rect titleSrc = new Rect(0, 0, DEFAULT_TITLE_BOTTOM_WIDTH,
            DEFAULT_TITLE_BOTTOM_HEIGHT);
    private Rect titleDest = new Rect();

    /**
     * init runs inside the constructor and divides by game.getXTileCount(), so the activity must
     * already report a non-zero grid size when it creates this view.
     */
    MathTestView(Context context) {
        super(context);
        game = (PlayActivity) context;
        init();
    }

    MathTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        game = (PlayActivity) context;
        init();
    }

    /**
     * 回收所有加载进内存中的位图资源
     */
    public void recycleBmp() {
        // Each bitmap is checked with isRecycled first, so a second call recycles nothing again.
        // onDraw draws all of these bitmaps, so this belongs only where the view will not be drawn
        // again, because Android refuses to draw a recycled bitmap.
        if (!numBg.isRecycled()) {
            numBg.recycle();
        }
        if (!numBgPress.isRecycled()) {
            numBgPress.recycle();
        }
        for (int i = 0; i < score.length; i++) {
            if (!score[i].isRecycled()) {
                score[i].recycle();
            }
        }
        if (!togetherBg.isRecycled()) {
            togetherBg.recycle();
        }
        if (!togetherFlag.isRecycled()) {
            togetherFlag.recycle();
        }
        if (!sumBg.isRecycled()) {
            sumBg.recycle();
        }
        if (!clock.isRecycled()) {
            clock.recycle();
        }
        for (int i = 0; i < resultNum.length; i++) {
            if (!resultNum[i].isRecycled()) {
                resultNum[i].recycle();
            }
        }
        if (!question.isRecycled()) {
            question.recycle();
        }
        if (!title.isRecycled()) {
            title.recycle();
        }
    }

    /**
     * 初始化视图
     */
    private void init() {
        setFocusable(true);
        // The order matters: initGameBoard multiplies tileWidth and tileHeight, so
        // initMeasureParameter must fill them first. initBitmapDestRect depends only on the
        // activity's stretch methods.
        initMeasureParameter();
        initGameBoard();
        initBitmap();
        initBitmapDestRect();
    }

    /**
     * 初始化测量参数
     */
    private void initMeasureParameter() {
        // The board is DEFAULT_SCREEN_WIDTH less DEFAULT_GAME_BOARD_MARGIN_X on both sides, 476;
        // the integer division rounds down, so with 4 columns each tile edge is 119.
        tileEdge = (DEFAULT_SCREEN_WIDTH - 2 * DEFAULT_GAME_BOARD_MARGIN_X) / game.getXTileCount();
        // The tile edge is scaled once here. Every board position afterwards is a multiple of
        // these scaled sizes, not a scaled multiple of tileEdge.
        tileWidth = game.stretchWidth(tileEdge);
        tileHeight = game.stretchHeight(tileEdge);
    }

    /**
     * 初始化可点击区域坐标
     */
    private void initGameBoard() {
        m_gameBoard.left = DEFAULT_GAME_BOARD_MARGIN_X;
        // The top offset is the stretched 48 plus 5 pixels that are not stretched.
        m_gameBoard.top = game.stretchHeight(48) + 5;
        // The board spans getXTileCount tile widths across and getYTileCount tile heights down.
        // The left edge stays at the unscaled margin of 2.
        m_gameBoard.right = m_gameBoard.left + tileWidth * game.getXTileCount();
        m_gameBoard.bottom = m_gameBoard.top + tileHeight
                * game.getYTileCount();
    }

    /**
     * 初始化图形
     */
    private void initBitmap() {
        Resources res = this.getResources();
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // With inScaled off, each drawable decodes at its own pixel size with no density scaling,
        // so the fixed source rectangles, such as the 80x80 tile source, cut the intended pixels.
        opts.inScaled = false;

        // Drawables are found by name at run time through getIdentifier in the
        // com.midelin.activity package, so renaming or removing one is not caught when compiling.
        int resID = getResources().getIdentifier("num_bg", "drawable",
                "com.midelin.activity");
        numBg = BitmapFactory.decodeResource(res, resID, opts);

        resID = getResources().getIdentifier("num_bg_press", "drawable",
                "com.midelin.activity");
        numBgPress = BitmapFactory.decodeResource(res, resID, opts);

        // The ten digit images are loaded as score0 through score9, so each array index equals the
        // digit it shows. resultNum below follows the same rule with result0 through result9.
        score = new Bitmap[10];
        for (int i = 0; i <= 9; i++) {
            String name = "score" + i;
            resID = getResources().getIdentifier(name, "drawable",
                    "com.midelin.activity");
            score[i] = BitmapFactory.decodeResource(res, resID, opts);
        }

        resID = getResources().getIdentifier("together_bg", "drawable",
                "com.midelin.activity");
        togetherBg = BitmapFactory.decodeResource(res, resID, opts);

        resID = getResources().getIdentifier("together", "drawable",
                "com.midelin.activity");
        togetherFlag = BitmapFactory.decodeResource(res, resID, opts);

        resID = getResources().getIdentifier("sum_bg", "drawable",
                "com.midelin.activity");
        sumBg = BitmapFactory.decodeResource(res, resID, opts);

        resID = getResources().getIdentifier("clock", "drawable",
                "com.midelin.activity");
        clock = BitmapFactory.decodeResource(res, resID, opts);

        resultNum = new Bitmap[10];
        for (int i = 0; i <= 9; i++) {
            String name = "result" + i;
            resID = getResources().getIdentifier(name, "drawable",
                    "com.midelin.activity");
            resultNum[i] = BitmapFactory.decodeResource(res, resID, opts);
        }

        resID = getResources().getIdentifier("question", "drawable",
                "com.midelin.activity");
        question = BitmapFactory.decodeResource(res, resID, opts);

        resID = getResources().getIdentifier("title_bottom", "drawable",
                "com.midelin.activity");
        title = BitmapFactory.decodeResource(res, resID, opts);
    }

    /**
     * 初始化位在屏幕上面的资源的坐标
     */
    private void initBitmapDestRect() {
        // Each panel gets its screen rectangle once, since none of these positions change while
        // the view lives.
        initBitmapDestRect(togetherBgDest, DEFAULT_TOGETHER_BG_LEFT,
                DEFAULT_TOGETHER_BG_TOP, DEFAULT_TOGETHER_BG_WIDTH,
                DEFAULT_TOGETHER_BG_HEIGHT);
        initBitmapDestRect(togetherFlagDest, DEFAULT_TOGETHER_FLAG_LEFT,
                DEFAULT_TOGETHER_FLAG_TOP, DEFAULT_TOGETHER_FLAG_WIDTH,
                DEFAULT_TOGETHER_FLAG_HEIGHT);

        initBitmapDestRect(randomDest, DEFAULT_RANDOM_LEFT, DEFAULT_RANDOM_TOP,
                DEFAULT_RANDOM_WIDTH, DEFAULT_RANDOM_HEIGHT);

        initBitmapDestRect(sumBgDest, DEFAULT_SUM_BG_LEFT, DEFAULT_SUM_BG_TOP,
                DEFAULT_SUM_BG_WIDTH, DEFAULT_SUM_BG_HEIGHT);
        initBitmapDestRect(sumLowDest, DEFAULT_SUM_LOW_LEFT, DEFAULT_SUM_TOP,
                DEFAULT_SUM_WIDTH, DEFAULT_SUM_HEIGHT);
        initBitmapDestRect(sumHighDest, DEFAULT_SUM_HIGH_LEFT, DEFAULT_SUM_TOP,
                DEFAULT_SUM_WIDTH, DEFAULT_SUM_HEIGHT);
        initBitmapDestRect(sumSingleDest, DEFAULT_SUM_SINGLE_LEFT,
                DEFAULT_SUM_TOP, DEFAULT_SUM_WIDTH, DEFAULT_SUM_HEIGHT);

        initBitmapDestRect(clockDest, DEFAULT_CLOCK_LEFT, DEFAULT_CLOCK_TOP,
                DEFAULT_CLOCK_WIDTH, DEFAULT_CLOCK_HEIGHT);

        initBitmapDestRect(titleDest, DEFAULT_TITLE_BOTTOM_LEFT,
                DEFAULT_TITLE_BOTTOM_TOP, DEFAULT_TITLE_BOTTOM_WIDTH,
                DEFAULT_TITLE_BOTTOM_HEIGHT);
    }

    /**
     * Left and top are stretched on their own and then added to the stretched width and height,
     * rather than stretching the far edge. For example, if stretchWidth doubled values, left 272
     * and width 203 would give left 544 and right 950.
     */
    private void initBitmapDestRect(Rect dest, int left, int top, int width,
            int height) {
        dest.left = game.stretchWidth(left);
        dest.top = game.stretchHeight(top);
        dest.right = dest.left + game.stretchWidth(width);
        dest.bottom = dest.top + game.stretchHeight(height);
    }

    /**
     * 设置模式
     * 
     * @param newMode
     *            模式
     */
    public void setMode(int newMode) {
        // No redraw is requested here, so a mode change shows only at the next invalidate, such as
        // the next touch.
        m_mode = newMode;
    }

    /**
     * 获取模式
     * 
     * @return 模式
     */
    public int getMode() {
        return m_mode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only DOWN and UP are handled. Other actions fall through to return true, which keeps the
        // view receiving the rest of the gesture, including its UP.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if (m_mode == PAUSE) {
                break;
            }
            // The sound plays on any press outside PAUSE, even one that lands on neither the board
            // nor the sum panel.
            if (ViewsMgrActivity.isSoundsOn) {
                AudioController.playSound(3, false);
            }
            int x = (int) event.getX();
            int y = (int) event.getY();
            if (isPointInRect(x, y, m_gameBoard)) {
                // Integer division maps a pixel to a column. For example, with tileWidth 119 and
                // left 2, x = 250 gives 248 / 119 = 2, which is the third column.
                m_yPress = (x - m_gameBoard.left) / tileWidth;
                m_xPress = (y - m_gameBoard.top) / tileHeight;

                // The activity receives the pair as row first, then column, matching how
                // m_selectedCoords is read in onDraw (x as row, y as column).
                game.addSelectedNum(m_xPress, m_yPress);
                int left = m_gameBoard.left + tileWidth * m_yPress;
                int top = m_gameBoard.top + tileHeight * m_xPress;
                // Only the pressed tile's rectangle is invalidated, so the rest of the screen is
                // not redrawn for a press.
                invalidate(left, top, left + tileWidth, top + tileHeight);
            } else if (isPointInRect(x, y, sumBgDest)) {
                // The whole view is invalidated because both the board highlights and the sum
                // digits can change.
                game.m_selectedCoords.clear();
                game.setSum();
                invalidate();
            }
            break;
        case MotionEvent.ACTION_UP:
            if (m_mode == PAUSE) {
                break;
            }
            // x and y are reused here to hold the row and column saved at DOWN, not touch
            // coordinates.
            x = m_xPress;
            y = m_yPress;

            // The indexes are cleared before invalidating, so the redraw paints the released tile
            // with its normal background.
            m_xPress = -1;
            m_yPress = -1;
            int left = m_gameBoard.left + tileWidth * y;
            int top = m_gameBoard.top + tileHeight * x;
            invalidate(left, top, left + tileWidth, top + tileHeight);

            break;
        }
        return true;
    }

    private boolean isPointInRect(int x, int y, Rect r) {
        // Left and top are inclusive, right and bottom exclusive, so the board's edge pixel maps
        // to no index past the last tile.
        return x >= r.left && x < r.right && y >= r.top && y < r.bottom;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The score counter panel is drawn only when the activity mode is QUIZ_MODE.
        boolean beRandomMode = false;
        if (game.getMode() == ViewsMgrActivity.QUIZ_MODE) {
            beRandomMode = true;
        }

        // The drawing is layered, and each later pass covers the earlier ones: plain or pressed
        // backgrounds first, then the highlights for selected tiles, then the tile faces, then the
        // fixed panels.
        for (int i = 0; i < game.getXTileCount(); i++) {
            for (int j = 0; j < game.getYTileCount(); j++) {
                numBgDest.left = m_gameBoard.left + tileWidth * j;
                numBgDest.top = m_gameBoard.top + tileHeight * i;
                numBgDest.right = numBgDest.left + tileWidth;
                numBgDest.bottom = numBgDest.top + tileHeight;
                // At most one cell gets numBgPress in this pass: the one whose row and column
                // match the held press.
                if (m_xPress != -1 && m_yPress != -1) {
                    if (m_xPress == i && m_yPress == j) {
                        canvas.drawBitmap(numBgPress, numBgSrc, numBgDest, null);
                    } else {
                        canvas.drawBitmap(numBg, numBgSrc, numBgDest, null);
                    }
                } else {
                    canvas.drawBitmap(numBg, numBgSrc, numBgDest, null);
                }

            }
        }

        if (m_mode != PAUSE) {
            // Each selected coordinate is redrawn with the pressed background. This pass is
            // skipped in PAUSE, so a paused board shows no selection.
            for (int i = 0; i < game.m_selectedCoords.size(); i++) {
                numBgDest.left = m_gameBoard.left + tileWidth
                        * game.m_selectedCoords.get(i).y;
                numBgDest.top = m_gameBoard.top + tileHeight
                        * game.m_selectedCoords.get(i).x;
                numBgDest.right = numBgDest.left + tileWidth;
                numBgDest.bottom = numBgDest.top + tileHeight;
                canvas.drawBitmap(numBgPress, numBgSrc, numBgDest, null);
            }
        }

        // 绘制可点击区域
        for (int i = 0; i < game.getXTileCount(); i++) {
            for (int j = 0; j < game.getYTileCount(); j++) {
                numBgDest.left = m_gameBoard.left + tileWidth * j;
                numBgDest.top = m_gameBoard.top + tileHeight * i;
                numBgDest.right = numBgDest.left + tileWidth;
                numBgDest.bottom = numBgDest.top + tileHeight;
                // In PAUSE every cell is covered by the question bitmap, whatever its visibility.
                // Otherwise only the cells the activity reports as visible get a face, and the
                // rest keep just their background.
                if (m_mode == PAUSE) {

                    canvas.drawBitmap(question, rSrc, numBgDest, null);
                } else if (game.isTileVisible(i, j)) {
                    canvas.drawBitmap(game.getTileBitmap(i, j), rSrc,
                            numBgDest, null);
                }

            }
        }

        // The clock, sum background and title are drawn on every frame at fixed positions after
        // the board.
        canvas.drawBitmap(clock, clockSrc, clockDest, null);

        canvas.drawBitmap(sumBg, sumBgSrc, sumBgDest, null);

        canvas.drawBitmap(title, titleSrc, titleDest, null);

        // The sum digits are drawn after sumBg so they appear on top of the panel.
        drawSum(canvas, game.getSum());

        if (beRandomMode) {
            canvas.drawBitmap(togetherBg, togetherBgSrc, togetherBgDest, null);
            canvas.drawBitmap(togetherFlag, togetherFlagSrc, togetherFlagDest,
                    null);

            // A negative count is shown as 0. drawRandom indexes score directly, so the value must
            // be at most 9.
            int random = Math.max(0, game.getSelLeft());
            drawRandom(canvas, random);
        }
    }

    private void drawSum(Canvas canvas, int sum) {
        // sum must lie from 0 to 99 to index resultNum. For example, 7 draws resultNum[7] at the
        // single position, while 42 draws resultNum[4] at the high position and resultNum[2] at
        // the low one.
        if (sum < 10) {
            canvas.drawBitmap(resultNum[sum], sumSrc, sumSingleDest, null);
        } else {
            canvas.drawBitmap(resultNum[(sum / 10)], sumSrc, sumHighDest, null);
            canvas.drawBitmap(resultNum[(sum % 10)], sumSrc, sumLowDest, null);
        }
    }

    private void drawRandom(Canvas canvas, int random) {
        // random must be 0 to 9, as it indexes score.
        canvas.drawBitmap(score[random], randomSrc, randomDest, null);
    }
}
