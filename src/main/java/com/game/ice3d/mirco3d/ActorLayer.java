/*
 * Keeps a grid of collision cells at twice the resolution of a byte map and answers whether a game
 * object would hit something. load splits each map byte into a shape value and a type and stamps a
 * 2x2 block of solid (1) or free (0) cells per map cell through setTile, with fixed replacements
 * for some cells on levels 3 to 5. A TaskListener event later marks listed map cells fully solid
 * through the same setTile. hitsTile moves four probe points ahead of the object in a direction,
 * turns them into cell indices with a shift, and reports a hit at the grid edge or on a solid
 * cell. load has to run before onEvent or hitsTile, since it creates the grid.
 */
package com.game.ice3d.mirco3d;

import com.game.ice3d.core.GameObject;
import com.game.ice3d.core.TaskListener;
import com.game.ice3d.doggame.DogGame;

public final class ActorLayer implements TaskListener {

    /**
     * Event 1 carries pairs of Integer map-cell coordinates (x, y) and makes each cell fully solid
     * with shape 6; other event codes are ignored.
     */
    public void onEvent(int eventCode, Object[] param) {
        switch (eventCode) {
        case 1:
            for (int i = 0; i < param.length; i += 2) {
                setTile(((Integer) param[i]).intValue(),
                        ((Integer) param[i + 1]).intValue(), (byte) 6);
            }
            break;
        }
    }
    /**
     * Indexed tiles[row][column], that is [y][x], in collision cells; only the value 1 is treated
     * as solid.
     */
    private byte[][] tiles;
    private int width;
    private int height;

    private void allocate(int width, int height) {
        this.width = width;
        this.height = height;
        tiles = new byte[this.height][];
        for (int i = 0; i < this.height; i++) {
            tiles[i] = new byte[this.width];
        }
    }

    /**
     * Each map cell covers a 2x2 block of collision cells, so a 10x8 map gives a 20x16 grid.
     */
    private void allocateDoubled(int width, int height) {
        allocate(width << 1, height << 1);
    }

    // upper two bits of a map byte
    private static byte typeOf(byte tile) {
        // For example 0x86 gives type 2 and value 6.
        return (byte) ((tile & 0xC0) >> 6);
    }

    // lower six bits of a map byte
    private static byte valueOf(byte tile) {
        return (byte) (tile & 0x3F);
    }

    /**
     * dir 1 and 2 push the probes along the row axis, and 3 and 4 along the column axis; any other
     * dir leaves all four probes at the object's position.
     */
    public final boolean hitsTile(GameObject o, int dir, int cellSize) {
        int speed = 30;
        int lt_x = o.getX();
        // The y coordinate is negated so that world y maps to grid rows.
        int lt_y = -o.getY();

        int ld_x = o.getX();
        int ld_y = -o.getY();

        int rt_x = o.getX();
        int rt_y = -o.getY();

        int rd_x = o.getX();
        int rd_y = -o.getY();

        int w = o.getBoundsWidth() >> 1;
        int h = o.getBoundsHeight() >> 1;

        // Example for dir 1 with height 40 and y = -100: the row becomes 100 + 30 + 40 + 10 = 180,
        // the lt probe gets 10 more, and ld and rd move half a width to either side of x.
        switch (dir) {
        case 1:
            ld_x += w;
            rd_x -= w;
            ld_y += speed + o.getBoundsHeight() + 10;

            lt_y += speed + o.getBoundsHeight() + 10 + 10;

            rt_y += speed + o.getBoundsHeight() + 10;

            rd_y += speed + o.getBoundsHeight() + 10;
            break;
        case 2:
            ld_x += w;
            rd_x -= w;
            ld_y -= speed + o.getBoundsHeight() + 10;

            lt_y -= speed + o.getBoundsHeight() + 10 + 10;

            rt_y -= speed + o.getBoundsHeight() + 10;

            rd_y -= speed + o.getBoundsHeight() + 10;
            break;
        case 3:
            ld_y += h;
            rd_y -= h;
            ld_x -= speed + o.getBoundsWidth() + 10;

            lt_x -= speed + o.getBoundsWidth() + 10 + 10;

            rt_x -= speed + o.getBoundsWidth() + 10;

            rd_x -= speed + o.getBoundsWidth() + 10;
            break;
        case 4:
            ld_y += h;
            rd_y -= h;
            ld_x += speed + o.getBoundsWidth() + 10;

            lt_x += speed + o.getBoundsWidth() + 10 + 10;

            rt_x += speed + o.getBoundsWidth() + 10;

            rd_x += speed + o.getBoundsWidth() + 10;
            break;
        }

        // cellSize is a shift count, so 4 means 16 units per collision cell; 180 >> 4 = 11.
        // Negative values stay negative and are caught by the edge test below.
        lt_x = lt_x >> cellSize;
        lt_y = lt_y >> cellSize;

        ld_x = ld_x >> cellSize;
        ld_y = ld_y >> cellSize;

        rt_x = rt_x >> cellSize;
        rt_y = rt_y >> cellSize;

        rd_x = rd_x >> cellSize;
        rd_y = rd_y >> cellSize;

        // leaving the map counts as a hit
        if(lt_x <=0 || lt_x >= width-1 ||
           lt_y <= 0||lt_y >= height -1||
           ld_x <= 0||ld_x >= width-1 ||
           ld_y <= 0||ld_y >= height -1||
           rt_x <= 0||rt_x >= width-1 ||
           rt_y <= 0||rt_y >= height -1||
           rd_x <= 0||rd_x >= width-1 ||
           rd_y <= 0||rd_y >= height -1){
            return true;
        }
        // The edge test also treats index 0 and the last row and column as a hit, so this lookup
        // only reaches interior cells.
        if (tiles[lt_y][lt_x] == 1 || tiles[ld_y][ld_x] == 1
                || tiles[rt_y][rt_x] == 1 || tiles[rd_y][rd_x] == 1) {
            return true;
        }
        return false;
    }

    /**
     * The object's animation value is used as the probe direction.
     */
    public final boolean checkHit(GameObject actor, int cellSize) {
        return hitsTile(actor, actor.getAnimation(), cellSize);
    }

    /**
     * dx and dy are map-cell coordinates; dx_max and dy_max are the top-left collision cell of
     * that cell's 2x2 block.
     */
    private void setTile(int dx, int dy, byte tile) {
        int dx_max = dx << 1;
        int dy_max = dy << 1;
        byte type = typeOf(tile);

        // These fixed replacements apply to every call, including onEvent: on level 3, cell
        // (25,104) always turns into value 0 and is left unchanged, so an event cannot make it
        // solid.
        if (DogGame.level == 3) {
            if (dx == 28 && dy == 72) {
                tile = 4;
                type = 1;
            }
            if (dx == 25 && dy == 104) {
                tile = 0;
            }
            if (dx == 25 && dy == 103) {
                tile = 6;
            }
        }

        if (DogGame.level == 4) {
            if ((dx == 40 && dy == 97) || (dx == 40 && dy == 96)) {
                tile = 0;
            }
        }

        if (DogGame.level == 5) {
            if (dx == 24 && dy == 64) {
                tile = 6;
            }
        }

        // Value 0 and values not listed write nothing, which leaves the block free during load
        // because a new grid starts at zero; 1, 7, 8 and 9 clear the block and 6 makes it all
        // solid.
        switch (valueOf(tile)) {

        case 0:
            break;

        case 1:
        case 7:
        case 8:
        case 9:
            tiles[dy_max][dx_max] = 0;
            tiles[dy_max + 1][dx_max] = 0;
            tiles[dy_max][dx_max + 1] = 0;
            tiles[dy_max + 1][dx_max + 1] = 0;
            break;

        // A single solid cell, with the type choosing which of the four in the block.
        case 2:
            switch (type) {
            case 0:
                tiles[dy_max][dx_max] = 0;
                tiles[dy_max + 1][dx_max] = 1;

                tiles[dy_max][dx_max + 1] = 0;
                tiles[dy_max + 1][dx_max + 1] = 0;
                break;

            case 1:
                tiles[dy_max][dx_max] = 1;
                tiles[dy_max + 1][dx_max] = 0;

                tiles[dy_max][dx_max + 1] = 0;
                tiles[dy_max + 1][dx_max + 1] = 0;
                break;

            case 2:
                tiles[dy_max][dx_max] = 0;
                tiles[dy_max + 1][dx_max] = 0;

                tiles[dy_max][dx_max + 1] = 1;
                tiles[dy_max + 1][dx_max + 1] = 0;
                break;

            case 3:
                tiles[dy_max][dx_max] = 0;
                tiles[dy_max + 1][dx_max] = 0;

                tiles[dy_max][dx_max + 1] = 0;
                tiles[dy_max + 1][dx_max + 1] = 1;
                break;
            }
            break;

        case 6:

            tiles[dy_max][dx_max] = 1;
            tiles[dy_max + 1][dx_max] = 1;

            tiles[dy_max][dx_max + 1] = 1;
            tiles[dy_max + 1][dx_max + 1] = 1;
            break;

        // Two solid cells on one diagonal: types 0 and 2 use the anti-diagonal, types 1 and 3 the
        // main diagonal.
        case 3:
            switch (type) {
            case 0:
            case 2:
                tiles[dy_max][dx_max] = 0;
                tiles[dy_max + 1][dx_max] = 1;

                tiles[dy_max][dx_max + 1] = 1;
                tiles[dy_max + 1][dx_max + 1] = 0;
                break;

            case 1:
            case 3:
                tiles[dy_max][dx_max] = 1;
                tiles[dy_max + 1][dx_max] = 0;

                tiles[dy_max][dx_max + 1] = 0;
                tiles[dy_max + 1][dx_max + 1] = 1;
                break;
            }
            break;

        // Half of the block is solid: type 0 is the second row, 1 the first column, 2 the first
        // row, 3 the second column.
        case 4:
            switch (type) {
            case 0:
                tiles[dy_max][dx_max] = 0;
                tiles[dy_max + 1][dx_max] = 1;

                tiles[dy_max][dx_max + 1] = 0;
                tiles[dy_max + 1][dx_max + 1] = 1;
                break;

            case 1:
                tiles[dy_max][dx_max] = 1;
                tiles[dy_max + 1][dx_max] = 1;

                tiles[dy_max][dx_max + 1] = 0;
                tiles[dy_max + 1][dx_max + 1] = 0;
                break;

            case 2:
                tiles[dy_max][dx_max] = 1;
                tiles[dy_max + 1][dx_max] = 0;

                tiles[dy_max][dx_max + 1] = 1;
                tiles[dy_max + 1][dx_max + 1] = 0;
                break;

            case 3:
                tiles[dy_max][dx_max] = 0;
                tiles[dy_max + 1][dx_max] = 0;

                tiles[dy_max][dx_max + 1] = 1;
                tiles[dy_max + 1][dx_max + 1] = 1;
                break;
            }
            break;

        // Three solid cells, with the type choosing which cell stays free.
        case 5:
            switch (type) {
            case 0:
                tiles[dy_max][dx_max] = 1;
                tiles[dy_max + 1][dx_max] = 1;

                tiles[dy_max][dx_max + 1] = 0;
                tiles[dy_max + 1][dx_max + 1] = 1;
                break;

            case 1:
                tiles[dy_max][dx_max] = 1;
                tiles[dy_max + 1][dx_max] = 1;

                tiles[dy_max][dx_max + 1] = 1;
                tiles[dy_max + 1][dx_max + 1] = 0;
                break;

            case 2:
                tiles[dy_max][dx_max] = 1;
                tiles[dy_max + 1][dx_max] = 0;

                tiles[dy_max][dx_max + 1] = 1;
                tiles[dy_max + 1][dx_max + 1] = 1;
                break;

            case 3:
                tiles[dy_max][dx_max] = 0;
                tiles[dy_max + 1][dx_max] = 1;

                tiles[dy_max][dx_max + 1] = 1;
                tiles[dy_max + 1][dx_max + 1] = 1;
                break;
            }
            break;
        }
    }

    /**
     * The grid width comes from the first row, so mapdata needs at least one row, and every row is
     * expected to be no longer than the first.
     */
    public final void load(byte[][] mapdata) {
        allocateDoubled(mapdata[0].length, mapdata.length);
        for (int dy = 0; dy < mapdata.length; dy++) {
            for (int dx = 0; dx < mapdata[dy].length; dx++) {
                setTile(dx, dy, mapdata[dy][dx]);
            }
        }
    }

    /**
     * After this, hitsTile and onEvent cannot be used until load runs again.
     */
    public final void clear() {
        tiles = null;
    }
}
