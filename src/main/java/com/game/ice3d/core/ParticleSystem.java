package com.game.ice3d.core;

import java.util.Random;
import java.util.Vector;

public abstract class ParticleSystem {
    protected byte kind = 0;
    protected String name;
    protected Vector particles = new Vector();
    protected long elapsed = 0L;
    protected long duration = 0L;
    protected int maxParticles = 100;
    protected int minSize = 30;
    protected int maxSize = 30;
    protected int color = 0;
    protected int minLife = 30;
    protected int maxLife = 30;
    protected Random random = new Random();
    protected int emitCount = 0;
    protected int originX = 0;
    protected int loopCount = 0;
    protected int layer = 0;
    protected boolean enabled = true;
    protected boolean paused = false;
    protected int spawnBase;
    protected int spawnRange;
    protected int spawnStep;
    protected int spawnRate = 1024;      //1024 is 1.0, 2048 is 2.0
    protected int ticksLeft = 30;
    protected int cols = 1;
    protected int rows = 1;
    protected int cellWidth = 16;
    protected int cellHeight = 32;
    protected int emitMode = 0;
    protected byte startMode = 0;
    protected byte endMode = 0;
    protected int cellMap[];

    public ParticleSystem(String paramString) {
        this.name = paramString;
    }

    public final boolean isFull() {
        boolean bool = false;
        if (particles.size() >= maxParticles)
            bool = true;
        return bool;
    }

    protected final void spawnRandom() {
        if (!isFull()) {
            int multiplier = spawnRate / 1024;
            int finalIntRate = Math.abs(random.nextInt() % 1024);
            int numToSpawn = multiplier + (((spawnRate - multiplier * 1024) > finalIntRate) ? 1 : 0);

            for (int k = 0; k < numToSpawn; k++) {
                int ai[] = new int[3];
                Particle particle = new Particle();
                int spawnsize = (minSize + Math.abs(random.nextInt()
                        % (maxSize - minSize + 1)));
                ai[0] = random.nextInt() % spawnsize;
                ai[1] = (random.nextInt() % spawnsize);
                ai[2] = (random.nextInt() % spawnsize);
                particle.setVelocity(ai);
                particle.setLifeDecay(this.color);
                int col = Math.abs(random.nextInt() % this.cols);
                int row = Math.abs(random.nextInt() % this.rows);
                int i1 = col * this.cellWidth;
                int j1 = row * this.cellHeight;
                particle.setBounds(i1, j1, i1 + this.cellWidth, j1 + this.cellHeight);
                int energy = (minLife + Math.abs(random.nextInt()
                        % (maxLife - minLife + 1)));
                particle.setEnergy(energy);
                particles.addElement(particle);
            }
        }
    }

    public final void spawnDirected() {
        Particle particle = new Particle();
        int columnIndex = Math.abs(random.nextInt() % cols);
        int rowIndex = 0;
        int offset = 0;

        int off;
        switch (emitMode) {
            case 1:
            case 2:
                rowIndex = 0;
                off = (int) (random.nextInt() % spawnRange);
                particle.setPosition(new int[]{off, 0, 0});
                break;
            case 3:
            case 4:
                rowIndex = 1;
                off = (int) (random.nextInt() % spawnRange);
                particle.setPosition(new int[]{0, off, 0});
                break;
            default:
                break;
        }

        columnIndex = Math.abs(random.nextInt() % cols);

        int row2 = columnIndex * this.cellWidth;
        int col2 = rowIndex * this.cellHeight;
        particle.setBounds(row2, col2, row2 + this.cellWidth, col2 + this.cellHeight);
        int energy = (minLife + Math.abs(random.nextInt() % (maxLife - minLife + 1)));
        particle.setEnergy(energy);
        particles.addElement(particle);
    }

    public final void spawnAtOrigin() {
        Particle particle = new Particle();
        if (!isFull()) {
            particle.setLifeDecay(this.color);
            int col = 0 * this.cellWidth;
            int row = 0 * this.cellHeight;
            particle.setBounds(col, row, col + this.cellWidth, row + this.cellHeight);
            int energy = (minLife + Math.abs(random.nextInt()
                    % (maxLife - minLife + 1)));
            particle.setEnergy(energy);
            particles.addElement(particle);
        }
    }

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

        for (int k = 0; k < particles.size(); k++) {
            actor = (Particle) particles.elementAt(k);
            actor.step();
            if (actor.isFinished()) {
                particles.removeElement(actor);
                actor = null;
                k--;
            }

            // pick the animation cell for the current point of the lifetime
            if (actor != null && cellMap != null) {
                int currentCell = duration == 0L ? 0 : (int) (elapsed * cellMap.length / duration);
                int col1 = cellMap[currentCell] % cols;
                int row1 = cellMap[currentCell] / cols;
                int col2 = col1 * this.cellWidth;
                int row2 = row1 * this.cellHeight;
                actor.setBounds(col2, row2, col2 + this.cellWidth, row2 + this.cellHeight);
            }
        }

        elapsed++;
        if ((elapsed >= duration) && (duration != 0L)) {
            setPaused(true);
        }

        return true;
    }

    public final void setX(int paramInt) {
        originX = paramInt;
    }

    public final void setLayer(int paramInt) {
        layer = paramInt;
    }

    public final void setLoopCount(int paramInt) {
        loopCount = paramInt;
    }

    public final void setEmitCount(int paramInt) {
        emitCount = paramInt;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setEnabled(boolean paramBoolean) {
        enabled = paramBoolean;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void setPaused(boolean paramBoolean) {
        paused = paramBoolean;
    }

    public final void setDuration(long paramLong) {
        duration = paramLong;
    }

    public final void setElapsed(long paramLong) {
        elapsed = paramLong;
    }

    public final void setSpawnRange(int paramInt) {
        spawnRange = paramInt;
    }

    public final void setKind(byte paramByte) {
        kind = paramByte;
    }

    public final void setMaxParticles(int paramInt) {
        maxParticles = paramInt;
    }

    public final void setSpawnStep(int paramInt) {
        spawnStep = paramInt;
    }

    public final void setMinSize(int paramInt) {
        color = paramInt;
    }

    public final void setMaxSize(int paramInt) {
        minLife = paramInt;
    }

    public final void setColor(int paramInt) {
        maxLife = paramInt;
    }

    public final void setMinSize2(int paramInt) {
        minSize = paramInt;
    }

    public final void setMaxSize2(int paramInt) {
        maxSize = paramInt;
    }

    public final void setSpawnRate(int paramInt) {
        spawnRate = paramInt;
    }

    public final void setTicksLeft(int paramInt) {
        ticksLeft = paramInt;
    }

    public final void copyTo(ParticleSystem paramDemoParticleSystem) {
        paramDemoParticleSystem.elapsed = this.elapsed;
        paramDemoParticleSystem.duration = this.duration;
        paramDemoParticleSystem.maxParticles = this.maxParticles;
        paramDemoParticleSystem.minSize = this.minSize;
        paramDemoParticleSystem.maxSize = this.maxSize;
        paramDemoParticleSystem.ticksLeft = this.ticksLeft;
        paramDemoParticleSystem.loopCount = this.loopCount;

        paramDemoParticleSystem.layer = this.layer;
        paramDemoParticleSystem.minLife = this.minLife;
        paramDemoParticleSystem.maxLife = this.maxLife;
        paramDemoParticleSystem.enabled = this.enabled;

        paramDemoParticleSystem.spawnBase = this.spawnBase;
        paramDemoParticleSystem.spawnRange = this.spawnRange;
        paramDemoParticleSystem.spawnStep = this.spawnStep;
        paramDemoParticleSystem.spawnRate = this.spawnRate;
        paramDemoParticleSystem.emitCount = this.emitCount;
        paramDemoParticleSystem.kind = this.kind;
        paramDemoParticleSystem.emitMode = this.emitMode;

        paramDemoParticleSystem.color = this.color;
        paramDemoParticleSystem.cols = this.cols;
        paramDemoParticleSystem.rows = this.rows;
        paramDemoParticleSystem.cellWidth = this.cellWidth;
        paramDemoParticleSystem.cellHeight = this.cellHeight;
        paramDemoParticleSystem.cellMap = this.cellMap;
        paramDemoParticleSystem.startMode = this.startMode;
        paramDemoParticleSystem.endMode = this.endMode;
    }

    public final void setCols(int paramInt) {
        cols = paramInt;
    }

    public final void setRows(int paramInt) {
        rows = paramInt;
    }

    public final void setCellWidth(int paramInt) {
        cellWidth = paramInt;
    }

    public final void setCellHeight(int paramInt) {
        cellHeight = paramInt;
    }

    public final void setEmitMode(int paramInt) {
        emitMode = paramInt;
    }

    public final void setCellMap(int[] paramArrayOfInt) {
        this.cellMap = paramArrayOfInt;
    }

    public final void setStartMode(byte paramByte) {
        startMode = paramByte;
    }

    public final void setEndMode(byte paramByte) {
        endMode = paramByte;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String paramString) {
        name = paramString;
    }

    public static void addCoinEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 1);
        particleSystem.setMaxSize(30);
        particleSystem.setColor(80);
        particleSystem.setMinSize2(20);
        particleSystem.setMaxSize2(30);
        particleSystem.setMinSize(10);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(20L);
        particleSystem.setSpawnRate(6144);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(6);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    public static void addJumpEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 1);
        particleSystem.setMaxSize(30);
        particleSystem.setColor(80);
        particleSystem.setMinSize2(10);
        particleSystem.setMaxSize2(20);
        particleSystem.setMinSize(10);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(20L);
        particleSystem.setSpawnRate(6144);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(6);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    public static void addAttackEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 1);
        particleSystem.setMaxSize(30);
        particleSystem.setColor(80);
        particleSystem.setMinSize2(20);
        particleSystem.setMaxSize2(30);
        particleSystem.setMinSize(10);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(20L);
        particleSystem.setSpawnRate(6144);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(6);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    public static void addRoleEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 1);
        particleSystem.setMaxSize(30);
        particleSystem.setColor(80);
        particleSystem.setMinSize2(20);
        particleSystem.setMaxSize2(30);
        particleSystem.setMinSize(10);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(20L);
        particleSystem.setSpawnRate(6144);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(6);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    public static void addSavePointEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 1);
        particleSystem.setMaxSize(30);
        particleSystem.setColor(80);
        particleSystem.setMinSize2(20);
        particleSystem.setMaxSize2(30);
        particleSystem.setMinSize(10);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(20L);
        particleSystem.setSpawnRate(6144);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(6);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    public static void addSmokeEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 7);
        particleSystem.setMaxSize(50);
        particleSystem.setColor(50);
        particleSystem.setMinSize2(0);
        particleSystem.setMaxSize2(0);
        particleSystem.setMinSize(-20);
        particleSystem.setElapsed(0L);
        particleSystem.setDuration(4L);
        particleSystem.setSpawnRate(1024);
        particleSystem.setTicksLeft(2);
        particleSystem.setMaxParticles(1);
        particleSystem.setStartMode((byte) 2);
        particleSystem.setPaused(false);
        particleSystem.setEnabled(true);
    }

    public static void addDieEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 7);
        particleSystem.setMaxSize(50);
        particleSystem.setColor(50);
        particleSystem.setMinSize2(0);
        particleSystem.setMaxSize2(0);
        particleSystem.setMinSize(0);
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

    public static void addSprayEmitter(ParticleSystem particleSystem) {
        particleSystem.setKind((byte) 6);
        particleSystem.setMaxSize(15);
        particleSystem.setColor(40);
        particleSystem.setMinSize2(20);
        particleSystem.setMaxSize2(30);
        particleSystem.setMinSize(20);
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
