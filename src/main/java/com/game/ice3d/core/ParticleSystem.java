/*
 * Abstract particle emitter that keeps a Vector of Particle objects, spawns new ones during its
 * first ticksLeft updates, and then steps each particle on every update, removing those that
 * report finished. The kind value picks the spawn routine: 1 spawns a random burst, 6 spawns one
 * particle offset along an axis, 7 spawns one at the origin cell, and any other value spawns
 * nothing. Particle sprite rectangles are cells of a cols by rows grid of cellWidth by cellHeight.
 * When cellMap is set, every live particle's cell follows how far elapsed has run through
 * duration. The static add*Emitter methods preset a system, and copyTo clones its settings into
 * another.
 */
package com.game.ice3d.core;

import java.util.Random;
import java.util.Vector;

public abstract class ParticleSystem {
    protected byte kind = 0;
    protected String name;
    /**
     * Holds only Particle instances; update casts each element without a check.
     */
    protected Vector particles = new Vector();
    /**
     * elapsed counts active update calls. A duration of 0 means the system never pauses itself and
     * cellMap index 0 is always used.
     */
    protected long elapsed = 0L;
    protected long duration = 0L;
    protected int maxParticles = 100;
    protected int minSize = 30;
    protected int maxSize = 30;
    protected int lifeDecay = 0;
    protected int minLife = 30;
    protected int maxLife = 30;
    protected Random random = new Random();
    protected int emitCount = 0;
    protected int originX = 0;
    protected int originY = 0;
    protected int originZ = 0;
    protected boolean enabled = true;
    protected boolean paused = false;
    protected int spawnBase;
    protected int spawnRange;
    protected int spawnStep;
    protected int spawnRate = 1024;      //1024 is 1.0, 2048 is 2.0
    /**
     * Number of remaining updates that still spawn; update decrements it only while it is
     * positive.
     */
    protected int ticksLeft = 30;
    protected int cols = 1;
    protected int rows = 1;
    protected int cellWidth = 16;
    protected int cellHeight = 32;
    protected int emitMode = 0;
    protected byte startMode = 0;
    protected byte endMode = 0;
    /**
     * Cell numbers in row-major order, cell = row * cols + col, chosen in sequence over the
     * system's duration.
     */
    protected int cellMap[];

    public ParticleSystem(String name) {
        this.name = name;
    }

    /**
     * With maxParticles 0 or less this is always true, so spawnRandom and spawnAtOrigin add
     * nothing.
     */
    public final boolean isFull() {
        boolean bool = false;
        if (particles.size() >= maxParticles)
            bool = true;
        return bool;
    }

    protected final void spawnRandom() {
        if (!isFull()) {
            // spawnRate is fixed point with 1024 as one particle. The whole part always spawns,
            // and the fractional part adds one more with matching odds. For 1536, the multiplier
            // is 1 and the remainder is 512; r is uniform in 0..1023, so a second particle appears
            // when r < 512, about half the time. For 6144 exactly 6 are spawned. isFull is checked
            // once before the burst, so a burst is not trimmed to the remaining room.
            int multiplier = spawnRate / 1024;
            int finalIntRate = Math.abs(random.nextInt() % 1024);
            int numToSpawn = multiplier + (((spawnRate - multiplier * 1024) > finalIntRate) ? 1 : 0);

            for (int k = 0; k < numToSpawn; k++) {
                int ai[] = new int[3];
                Particle particle = new Particle();
                // Uniform in minSize..maxSize inclusive; for 20..30 that is 20 plus 0..10. If both
                // are 0, the remainders below throw ArithmeticException; the presets with size 0
                // use kind 7, which never calls this method.
                int spawnsize = (minSize + Math.abs(random.nextInt()
                        % (maxSize - minSize + 1)));
                // These remainders are not made absolute, so each velocity component lies in
                // -(spawnsize-1)..spawnsize-1 and particles move either way.
                ai[0] = random.nextInt() % spawnsize;
                ai[1] = (random.nextInt() % spawnsize);
                ai[2] = (random.nextInt() % spawnsize);
                particle.setVelocity(ai);
                particle.setLifeDecay(this.lifeDecay);
                // Picks a random grid cell, column 0..cols-1 and row 0..rows-1; a cols or rows of
                // 0 throws ArithmeticException. The cell's pixel offset is its index times the
                // cell size.
                int col = Math.abs(random.nextInt() % this.cols);
                int row = Math.abs(random.nextInt() % this.rows);
                int i1 = col * this.cellWidth;
                int j1 = row * this.cellHeight;
                particle.setBounds(i1, j1, i1 + this.cellWidth, j1 + this.cellHeight);
                // Uniform in minLife..maxLife inclusive; for 30..80 that is 30 plus 0..50.
                int energy = (minLife + Math.abs(random.nextInt()
                        % (maxLife - minLife + 1)));
                particle.setEnergy(energy);
                particles.addElement(particle);
            }
        }
    }

    /**
     * Adds exactly one particle per call. emitMode 1 or 2 offsets it along x and uses sprite row
     * 0; 3 or 4 offsets it along y and uses row 1. Each offset lies in
     * -(spawnRange-1)..spawnRange-1, and a spawnRange of 0 in those modes throws
     * ArithmeticException. Other modes leave its position unset and use row 0.
     */
    public final void spawnDirected() {
        Particle particle = new Particle();
        int columnIndex = Math.abs(random.nextInt() % cols);
        int rowIndex = 0;

        int off;
        switch (emitMode) {
            case 1:
            case 2:
                rowIndex = 0;
                off = random.nextInt() % spawnRange;
                particle.setPosition(new int[]{off, 0, 0});
                break;
            case 3:
            case 4:
                rowIndex = 1;
                off = random.nextInt() % spawnRange;
                particle.setPosition(new int[]{0, off, 0});
                break;
            default:
                break;
        }

        columnIndex = Math.abs(random.nextInt() % cols);

        int x = columnIndex * this.cellWidth;
        int y = rowIndex * this.cellHeight;
        particle.setBounds(x, y, x + this.cellWidth, y + this.cellHeight);
        int energy = (minLife + Math.abs(random.nextInt() % (maxLife - minLife + 1)));
        particle.setEnergy(energy);
        particles.addElement(particle);
    }

    /**
     * Adds one particle per call while there is room, always using the top-left cell (0, 0), with
     * no velocity or position set.
     */
    public final void spawnAtOrigin() {
        Particle particle = new Particle();
        if (!isFull()) {
            particle.setLifeDecay(this.lifeDecay);
            int col = 0 * this.cellWidth;
            int row = 0 * this.cellHeight;
            particle.setBounds(col, row, col + this.cellWidth, row + this.cellHeight);
            int energy = (minLife + Math.abs(random.nextInt()
                    % (maxLife - minLife + 1)));
            particle.setEnergy(energy);
            particles.addElement(particle);
        }
    }

    /**
     * Returns false and changes nothing while disabled or paused; otherwise it spawns, steps and
     * ages the system, and returns true.
     */
    public boolean update() {
        if (!isEnabled() || isPaused()) {
            return false;
        }

        if (ticksLeft > 0) {
            switch (kind) {
                case 1:
                    spawnRandom();
                    break;
                case 6:
                    spawnDirected();
                    break;
                case 7:
                    spawnAtOrigin();
                    break;
                default:
            }
            ticksLeft--;
        }

        Particle actor;

        // Removing an element shifts the later ones down, so k is decremented to visit the
        // particle that moved into slot k.
        for (int k = 0; k < particles.size(); k++) {
            actor = (Particle) particles.elementAt(k);
            actor.step();
            if (actor.isFinished()) {
                particles.removeElement(actor);
                // Nulling the reference makes the cell update below skip the particle that was
                // just removed.
                actor = null;
                k--;
            }

            // pick the animation cell for the current point of the lifetime
            if (actor != null && cellMap != null) {
                // Index into cellMap by the fraction of duration elapsed: with 4 entries, duration
                // 20 and elapsed 10, this gives 10 * 4 / 20 = 2. Because the system pauses once
                // elapsed reaches duration, elapsed stays below duration here when it starts below
                // it, so the index stays inside the map.
                int currentCell = duration == 0L ? 0 : (int) (elapsed * cellMap.length / duration);
                // Splits the cell number into column and row: with cols 4, cell 6 gives column 2,
                // row 1, and with 16 by 32 cells an offset of (32, 32).
                int col1 = cellMap[currentCell] % cols;
                int row1 = cellMap[currentCell] / cols;
                int col2 = col1 * this.cellWidth;
                int row2 = row1 * this.cellHeight;
                actor.setBounds(col2, row2, col2 + this.cellWidth, row2 + this.cellHeight);
            }
        }

        // elapsed advances on every active update, even after spawning has stopped; with duration
        // 0 the system runs until paused from outside.
        elapsed++;
        if ((elapsed >= duration) && (duration != 0L)) {
            setPaused(true);
        }

        return true;
    }

    public final void setX(int x) {
        originX = x;
    }

    public final void setZ(int z) {
        originZ = z;
    }

    public final void setY(int y) {
        originY = y;
    }

    public final void setEmitCount(int count) {
        emitCount = count;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setElapsed(long elapsed) {
        this.elapsed = elapsed;
    }

    public final void setSpawnRange(int range) {
        spawnRange = range;
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final void setMaxParticles(int count) {
        maxParticles = count;
    }

    public final void setSpawnStep(int step) {
        spawnStep = step;
    }

    public final void setLifeDecay(int decay) {
        lifeDecay = decay;
    }

    public final void setMinLife(int life) {
        minLife = life;
    }

    public final void setMaxLife(int life) {
        maxLife = life;
    }

    public final void setMinSize(int size) {
        minSize = size;
    }

    public final void setMaxSize(int size) {
        maxSize = size;
    }

    public final void setSpawnRate(int rate) {
        spawnRate = rate;
    }

    public final void setTicksLeft(int ticks) {
        ticksLeft = ticks;
    }

    /**
     * Copies settings and timing but not the live particles, name, paused flag or random source.
     * The cellMap array is shared by reference, not duplicated.
     */
    public final void copyTo(ParticleSystem target) {
        target.elapsed = this.elapsed;
        target.duration = this.duration;
        target.maxParticles = this.maxParticles;
        target.minSize = this.minSize;
        target.maxSize = this.maxSize;
        target.ticksLeft = this.ticksLeft;
        target.originY = this.originY;

        target.originZ = this.originZ;
        target.minLife = this.minLife;
        target.maxLife = this.maxLife;
        target.enabled = this.enabled;

        target.spawnBase = this.spawnBase;
        target.spawnRange = this.spawnRange;
        target.spawnStep = this.spawnStep;
        target.spawnRate = this.spawnRate;
        target.emitCount = this.emitCount;
        target.kind = this.kind;
        target.emitMode = this.emitMode;

        target.lifeDecay = this.lifeDecay;
        target.cols = this.cols;
        target.rows = this.rows;
        target.cellWidth = this.cellWidth;
        target.cellHeight = this.cellHeight;
        target.cellMap = this.cellMap;
        target.startMode = this.startMode;
        target.endMode = this.endMode;
    }

    public final void setCols(int cols) {
        this.cols = cols;
    }

    public final void setRows(int rows) {
        this.rows = rows;
    }

    public final void setCellWidth(int width) {
        cellWidth = width;
    }

    public final void setCellHeight(int height) {
        cellHeight = height;
    }

    public final void setEmitMode(int mode) {
        emitMode = mode;
    }

    public final void setCellMap(int[] map) {
        this.cellMap = map;
    }

    public final void setStartMode(byte mode) {
        startMode = mode;
    }

    public final void setEndMode(byte mode) {
        endMode = mode;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Random burst of spawnRate 6144, so 6 particles per spawning tick over 2 ticks. Spawning
     * happens before stepping, so the second tick adds more only if particles from the first have
     * already been removed. The system pauses after 20 updates.
     */
    public static void addCoinEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 1);
        particleSystem.setMinLife(30);
        particleSystem.setMaxLife(80);
        particleSystem.setMinSize(20);
        particleSystem.setMaxSize(30);
        particleSystem.setLifeDecay(10);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(20L);
        particleSystem.setSpawnRate(6144);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(6);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    /**
     * Same settings as addCoinEmitter except sizes 10..20.
     */
    public static void addJumpEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 1);
        particleSystem.setMinLife(30);
        particleSystem.setMaxLife(80);
        particleSystem.setMinSize(10);
        particleSystem.setMaxSize(20);
        particleSystem.setLifeDecay(10);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(20L);
        particleSystem.setSpawnRate(6144);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(6);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    /**
     * Same settings as addCoinEmitter.
     */
    public static void addAttackEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 1);
        particleSystem.setMinLife(30);
        particleSystem.setMaxLife(80);
        particleSystem.setMinSize(20);
        particleSystem.setMaxSize(30);
        particleSystem.setLifeDecay(10);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(20L);
        particleSystem.setSpawnRate(6144);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(6);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    /**
     * Same settings as addCoinEmitter.
     */
    public static void addRoleEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 1);
        particleSystem.setMinLife(30);
        particleSystem.setMaxLife(80);
        particleSystem.setMinSize(20);
        particleSystem.setMaxSize(30);
        particleSystem.setLifeDecay(10);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(20L);
        particleSystem.setSpawnRate(6144);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(6);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    /**
     * Same settings as addCoinEmitter.
     */
    public static void addSavePointEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 1);
        particleSystem.setMinLife(30);
        particleSystem.setMaxLife(80);
        particleSystem.setMinSize(20);
        particleSystem.setMaxSize(30);
        particleSystem.setLifeDecay(10);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(20L);
        particleSystem.setSpawnRate(6144);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(6);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    /**
     * Kind 7 places a single particle at the origin cell. With maxParticles 1, the second spawning
     * tick adds nothing while the first particle lives. Its life decay is negative, and the system
     * pauses after 4 updates.
     */
    public static void addSmokeEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 7);
        particleSystem.setMinLife(50);
        particleSystem.setMaxLife(50);
        particleSystem.setMinSize(0);
        particleSystem.setMaxSize(0);
        particleSystem.setLifeDecay(-20);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(4L);
        particleSystem.setSpawnRate(1024);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(1);
        particleSystem.setStartMode((byte) 2);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    /**
     * Same as addSmokeEmitter except life decay 0, start mode 0 and end mode 1.
     */
    public static void addDieEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 7);
        particleSystem.setMinLife(50);
        particleSystem.setMaxLife(50);
        particleSystem.setMinSize(0);
        particleSystem.setMaxSize(0);
        particleSystem.setLifeDecay(0);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(4L);
        particleSystem.setSpawnRate(1024);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(1);
        particleSystem.setStartMode((byte) 0);
        particleSystem.setEndMode((byte) 1);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    /**
     * Kind 6 goes through spawnDirected, which reads neither spawnRate nor maxParticles and adds
     * one particle per spawning tick, so two in all. spawnRange 48 bounds the offset only when
     * emitMode is 1 to 4.
     */
    public static void addSprayEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 6);
        particleSystem.setMinLife(15);
        particleSystem.setMaxLife(40);
        particleSystem.setMinSize(20);
        particleSystem.setMaxSize(30);
        particleSystem.setLifeDecay(20);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(4L);
        particleSystem.setSpawnRate(6144);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(10);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);

        particleSystem.setSpawnRange(48);
        particleSystem.setSpawnStep(48);
    }
}
