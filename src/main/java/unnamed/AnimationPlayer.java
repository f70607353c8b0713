/*
 * Loads a battle-animation script of signed shorts into a static table and replays one entry of it
 * per call onto a MIDP Graphics. loadScript fills commands and mode. Each paint overload then uses
 * mode to pick a runScript interpreter (0–7 for the first paint, 16–23 for the second) and passes
 * it the entry index pos, the acting and target units, the sprites, the pixel buffers and the hit
 * flags. Interpreters walk commands[pos] as opcodes, and each opcode is followed by zero to two
 * operands that the loop skips by advancing i. Position opcodes (alignTo, alignAll, placeOnCurve,
 * opcode 12) write the shared static offsetX/offsetY or slotX/slotY, which drawing opcodes 5, 6
 * and 13 read afterwards, so a script must set a position before it draws there. Script id 1705009
 * skips the table and runs the fixed step sequence in playEffect.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds no per-instance data: the script table, mode, slots and offsets are all static. The
 * instance methods reach them through this, so a load through any reference replaces the script
 * for every caller.
 */
public final class AnimationPlayer {
    /**
     * Row i is the opcode list for entry i, for i from 1 to the count in the file. Row 0 is never
     * assigned. Rows whose stored length was zero or negative stay null, and both paint methods
     * return early for those positions when pos is above 0.
     */
    public static int[][] commands ;//播放命令数组

    /**
     * Created lazily by getInstance on first use and then reused. Nothing in this class resets it.
     */
    public static AnimationPlayer instance = null;
    /**
     * Set from the second short of the script file, or to 0 for id 1705009. When the resource is
     * missing, it keeps the value from the previous load even though commands is cleared.
     */
    private static int mode;//当前脚本类型
    /**
     * Index i holds the x that alignAll computed for targets[i]. drawSlots reads the same index,
     * so opcode 6 only draws at positions set by an earlier opcode 1 in the same kind of
     * interpreter.
     */
    private static int[] slotX = new int[6];//临时坐标,存放与另一个精灵成矩阵计算的x坐标
    private static int[] slotY = new int[6];//临时坐标,存放与另一个精灵成矩阵计算的y坐标
    //还有一个偏移量offsetX与offsetY,在这个类中起到一个返回当前指令结束,精灵或者图块应该在的的位置
    private static int offsetX ;
    private static int offsetY ;
//私有变量结束

    public static AnimationPlayer getInstance() {//单例模式
        // There is no locking, so the instance is expected to be created from a single thread.
        if (instance == null) {
            instance = new AnimationPlayer();
        }
        return instance;
    }

    /**
     * Stream layout is short count, short mode, then count entries, each a short length followed
     * by that many shorts. Entries fill the table from the highest index down. Example: shorts
     * 2,3,1,4,2,2,1 give mode 3, commands[2]={4} and commands[1]={2,1}.
     */
    public  final void loadScript(int scriptid) {
        Object unused=null;
        // When this check returns true, nothing is cleared or read, and the previously loaded
        // table and mode stay in effect.
        if (BattleCanvas.checkGuard1()){return;}
        // Cleared before the id check and before opening the resource, so a missing file or the
        // built-in id leaves commands null rather than holding the last script.
        commands = (int[][]) null;

        // Built-in script, nothing to load
        if (scriptid == 1705009) {
            // The built-in id leaves commands null. The first paint avoids reading the table for
            // this id and calls playEffect instead.
            mode = 0;
            return;
        }

        // The resource name is the decimal id appended to the folder, e.g. id 1205 opens
        // "/text/1205". A null stream ends the load with commands still null.
        InputStream stream=BattleCanvas.openResource(getClass(),"/text/" + scriptid);
        if (stream == null) {
            return;
        }
        DataInputStream in = new DataInputStream(stream);
        try {
            // Signed 16-bit count. The table gets count+1 rows so that entries can be addressed
            // from 1 to count.
            int nums=in.readShort();//读取动作脚本中的命令数量
            commands=new int[nums+1][];
            mode=in.readShort();
            short num;
            //脚本条目按从后往前的顺序存放
            for (int i = nums; i > 0;  i--) {
                // A zero or negative length allocates nothing and leaves the row null. No operand
                // shorts are read for it, so the next short is taken as the following entry's
                // length.
                if ((num = in.readShort()) > 0) {
                    this.commands[i] = new int[num];
                    for (int j = 0; j < num; j++) {
                        // Each value is sign-extended from 16 bits, so opcodes and operands such
                        // as negative move offsets keep their sign.
                        this.commands[i][j] = in.readShort();
                    }
                }
            }
            // Reached only when every entry was read. If an IOException occurs, rows read so far
            // remain filled, the rest stay null, and the id is printed with the stack trace.
            in.close();
        } catch (IOException e) {
            System.err.println("err no = " + scriptid);
            e.printStackTrace();
        }
    }

    //播放命令
    public final void paint(Graphics g, int scriptId, int pos, int actorIndex, int targetIndex, BattleUnit[] actors, BattleUnit[] targets, Sprite sprite, Sprite sprite1, int[][] flashPixels, boolean[] hitFlags) {
        // The built-in id short-circuits this test, so it never indexes commands. For other ids, a
        // null entry above position 0 draws nothing for this frame.
        if(scriptId != 1705009 &&commands[pos]==null&& pos>0){return;}

        // Mode sets the interpreter's argument shape: one unit versus a whole array, the actor
        // side versus the target side, and whether units are passed at all or only sprites.
        switch (this.mode){
            // For the built-in script, pos is used as the step number of the fixed playEffect
            // sequence rather than as a table row.
            case 0:if(scriptId == 1705009){
                // Single-target calls use the target's own pixel buffer but always take the first
                // hit flag, whatever targetIndex is.
                playEffect(g,pos,actors[actorIndex].sprite,sprite,actors[actorIndex],targets[targetIndex].sprite,targets[targetIndex],sprite1,flashPixels[targetIndex],hitFlags[0]);

            }else{
                // A loaded mode-0 script runs the single-enemy interpreter, which can shift the
                // target sprite with opcodes 7 and 8.
                runScript(g,pos,actors[actorIndex].sprite,sprite,actors[actorIndex],targets[targetIndex].sprite,targets[targetIndex],sprite1,flashPixels[targetIndex],hitFlags[0]);break;
                    };break;
            // Mode 1 hands over the whole target array, the full pixel table and all hit flags, so
            // index i of each refers to the same unit.
            case 1:runScript(g,pos,actors[actorIndex].sprite,sprite,actors[actorIndex],targets,sprite1,flashPixels,hitFlags);break;
            // Mode 2 picks the second unit from actors, not targets, so the effect aims at a unit
            // on the acting side.
            case 2:runScript(g,pos,actors[actorIndex].sprite,sprite,actors[actorIndex],actors[targetIndex],sprite1);
                break;
            // Mode 3 passes the whole actors array as the group that alignAll and opcode 6
            // iterate.
            case 3:runScript(g,pos,actors[actorIndex].sprite,sprite,actors[actorIndex],actors,sprite1);break;
            // Modes 4 and 5 pass no BattleUnit for alignment, so positions come only from opcode
            // 12 or from sprite coordinates.
            case 4:runScript(g,pos,actors[actorIndex].sprite,sprite,targets[targetIndex].sprite,sprite1,flashPixels[targetIndex],hitFlags[0]);break;
            case 5:runScript(g,pos,actors[actorIndex].sprite,sprite,targets,sprite1,flashPixels,hitFlags);break;
            // Modes 6 and 7 use only the actor sprite and the two given sprites. Any effect
            // position must come from opcode 12.
            case 6:runScript(g,pos,actors[actorIndex].sprite,sprite,sprite1);break;
            case 7:runScript2(g,pos,actors[actorIndex].sprite,sprite,sprite1);break;
        }
    }
    /**
     * Interprets one entry against a single unit taken from the actors array. Opcodes: 1 aligns
     * and snaps sprite2 onto sprite1, 2 sets visibility and paints sprite1, 3 sets sprite2's
     * frame, 4 paints sprite2, 5 draws spr3 at the offset, and 13 only moves spr3 there.
     */
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,BattleUnit ba,BattleUnit ta,Sprite spr3){
        Object unused=null;

        // If this check is true, the entry is not played and nothing is drawn for this frame.
        if (BattleCanvas.checkGuard0()){return;}

        // Opcodes with operands advance i past them. Example: {3,2,4,5,0} sets sprite2 to frame 2,
        // paints it, then draws spr3 frame 0 at offsetX/offsetY.
        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 1:
                        // Writes offsetX/offsetY from the two units, then copies sprite1's corner
                        // to sprite2 so both start from the same place.
                        alignTo(ba, ta);
                        if (sprite2 != null) {
                            sprite2.setPosition(sprite1.getX(), sprite1.getY());
                        }
                        break;
                    case 2:
                        // Any nonzero operand shows the sprite and zero hides it. Sprite.paint
                        // draws nothing for a hidden sprite, so hiding here also skips the draw.
                        sprite1.setVisible(this.commands[pos][i + 1] != 0);
                        i++;
                        sprite1.paint(g);
                        break;
                    case 3:
                        sprite2.setFrame(this.commands[pos][i + 1]);
                        i++;
                        break;
                    case 4:
                        sprite2.paint(g);
                        break;
                    case 5:
                        // Uses offsetX/offsetY as they stand. Without an earlier opcode 1 in this
                        // or a previous entry, the frame lands wherever the last script left them.
                        drawFrameAt(g, spr3, this.commands[pos][i + 1], offsetX, offsetY);
                        i++;
                        break;
                    case 13:
                        // Moves spr3 without changing its frame or drawing it. A later opcode 5
                        // overwrites this position anyway, since it sets the position itself.
                        spr3.setPosition(offsetX, offsetY);
                        break;
                }
            }
        }
    }
    /**
     * Group version of the ally interpreter. Opcode 1 fills slotX/slotY for every unit in the
     * array instead of one offset, and opcode 6 paints the effect at each of those slots.
     */
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,BattleUnit ba,BattleUnit[] targets,Sprite spr3){
        Object unused=null;

        if (BattleCanvas.checkGuard1()){return;}

        for (int i = 0; i < this.commands[pos].length; i++) {

                switch (this.commands[pos][i]) {
                    case 1:
                        // Computes one slot per target index. Opcode 6 below relies on these
                        // values, so it must come after this opcode.
                        alignAll(ba, targets);
                        if (sprite2 != null) {
                            sprite2.setPosition(sprite1.getX(), sprite1.getY());
                        }
                        break;
                    case 2:
                        sprite1.setVisible(this.commands[pos][i + 1] != 0);
                        i++;
                        sprite1.paint(g);
                        break;
                    case 3:
                        sprite2.setFrame(this.commands[pos][i + 1]);
                        i++;
                        break;
                    case 4:
                        sprite2.paint(g);
                        break;
                    case 5:
                        drawFrameAt(g, spr3, this.commands[pos][i + 1], offsetX, offsetY);
                        i++;
                        break;
                    case 6:
                        // Draws the same frame once per qualifying unit, reusing one sprite
                        // repositioned for each slot in turn.
                        drawSlots(g, targets, spr3, this.commands[pos][i + 1]);
                        i++;
                        break;
                    case 13:
                        spr3.setPosition(offsetX, offsetY);
                        break;
                }

        }
    }
    /**
     * Single-enemy interpreter. Beyond the shared opcodes, 7 and 8 move the target sprite by two
     * operands, but only when hit is true. Opcode 7 also paints tmppixel over the moved sprite's
     * bounds; 8 only moves it.
     */
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,BattleUnit ba,Sprite targetSprite,BattleUnit target,Sprite  extra,int[] tmppixel,boolean hit){
        for (int i = 0; i < this.commands[pos].length; i++) {
            switch (this.commands[pos][i]){
                case 1:
                    alignTo(ba,target);
                    if(sprite2!=null){sprite2.setPosition(sprite1.getX(),sprite1.getY());}
                    break;
                case 2:sprite1.setVisible(commands[pos][i+1]!=0);i++;sprite1.paint(g);break;
                case 3:sprite2.setFrame(commands[pos][i+1]);i++;break;
                case 4:sprite2.paint(g);break;
                case 5:drawFrameAt(g, extra, commands[pos][i + 1], offsetX, offsetY);
                    i++; break;
                case 7:
                    // Operands are dx then dy. Example: {7,-3,0} shifts a hit target 3 pixels left
                    // and overlays its pixel buffer at the new spot.
                    moveAndDraw(g, hit, tmppixel, targetSprite, commands[pos][i + 1], commands[pos][i + 2]);
                    i += 2; break;
                case 8:
                    moveAndDraw(g, hit, null, targetSprite, commands[pos][i + 1], commands[pos][i + 2]);
                    i += 2;break;
                case 13:extra.setPosition(offsetX, offsetY);break;
            }
        }
    }
    /**
     * Group-enemy interpreter. Opcodes 9 and 10 shift every visible target whose hit flag is set
     * by the same dx and dy. Opcode 9 also overlays each unit's own row of tmppixel.
     */
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,BattleUnit ba,BattleUnit[] targets,Sprite sprite3,int[][] tmppixel,boolean[] hitFlags){
        for (int i = 0; i < this.commands[pos].length; i++) {
                switch (this.commands[pos][i]) {
                    case 1:
                        alignAll(ba, targets);
                        if (sprite2 != null) {
                            sprite2.setPosition(sprite1.getX(), sprite1.getY());
                        }
                        break;
                    case 2:
                        sprite1.setVisible(this.commands[pos][i + 1] != 0);
                        i++;
                        sprite1.paint(g);
                        break;
                    case 3:
                        sprite2.setFrame(this.commands[pos][i + 1]);
                        i++;
                        break;
                    case 4:
                        sprite2.paint(g);
                        break;
                    case 6:
                        drawSlots(g, targets, sprite3, this.commands[pos][i + 1]);

                        i++;
                        break;
                    case 9:
                        // The pixel table is indexed by unit position, so tmppixel[i] must match
                        // targets[i] in size and order.
                        drawVisible(g, targets, hitFlags, tmppixel, commands[pos][i + 1], commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 10:
                        drawVisible(g, targets, hitFlags, null, commands[pos][i + 1], commands[pos][i + 2]);
                        i += 2;
                        break;

                    case 13:
                        sprite3.setPosition(offsetX, offsetY);
                        break;
                }

        }
    }
    /**
     * Interpreter for units-free scripts. Opcode 1 only snaps sprite2 onto sprite1, and placement
     * comes from opcode 12 instead of alignment.
     */
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,Sprite spr3){
        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 1:
                        if (sprite2 != null) {
                            sprite2.setPosition(sprite1.getX(), sprite1.getY());
                        }

                        break;
                    case 2:
                        sprite1.setVisible(this.commands[pos][i + 1] != 0);
                        i++;
                        sprite1.paint(g);
                        break;
                    case 3:
                        sprite2.setFrame(this.commands[pos][i + 1]);
                        i++;
                        break;
                    case 4:
                        sprite2.paint(g);
                        break;
                    case 5:
                        drawFrameAt(g, spr3, this.commands[pos][i + 1], offsetX, offsetY);

                        i++;
                        break;
                    case 12:
                        // The operand is relative to GameConstants.offsetX/offsetY. Example:
                        // operands 10 and -5 with those constants at 20 and 0 set the offset to
                        // (30,-5).
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        spr3.setPosition(offsetX, offsetY);
                        break;
                }
            }
        }
    }
    /**
     * Accepts the same opcodes and does the same work as the five-argument runScript above; paint
     * routes mode 7 here and mode 6 there.
     */
    private  void runScript2(Graphics g,int pos,Sprite sprite1,Sprite sprite2,Sprite spr3){
        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 1:
                        if (sprite2 != null) {
                            sprite2.setPosition(sprite1.getX(), sprite1.getY());
                        }

                        break;
                    case 2:
                        sprite1.setVisible(this.commands[pos][i + 1] != 0);
                        i++;
                        sprite1.paint(g);
                        break;
                    case 3:
                        sprite2.setFrame(this.commands[pos][i + 1]);
                        i++;
                        break;
                    case 4:
                        sprite2.paint(g);
                        break;
                    case 5:
                        drawFrameAt(g, spr3, this.commands[pos][i + 1], offsetX, offsetY);

                        i++;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        spr3.setPosition(offsetX, offsetY);
                        break;
                }
            }
        }
    }
    /**
     * Target-sprite version for mode 4. Opcodes 7 and 8 move ta directly, since no BattleUnit is
     * available, and placement comes from opcode 12.
     */
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,Sprite ta,Sprite spr3,int[] tmppixel,boolean hit){
        Object unused=null;

        // If this check is true, the entry is skipped for this frame.
        if (BattleCanvas.checkGuard0()){return;}

        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 1:
                        if (sprite2 != null) {
                            sprite2.setPosition(sprite1.getX(), sprite1.getY());
                        }
                        break;
                    case 2:
                        sprite1.setVisible(this.commands[pos][i + 1] != 0);
                        i++;
                        sprite1.paint(g);
                        break;
                    case 3:
                        sprite2.setFrame(this.commands[pos][i + 1]);
                        i++;
                        break;
                    case 4:
                        sprite2.paint(g);
                        break;
                    case 5:
                        drawFrameAt(g, spr3, this.commands[pos][i + 1], offsetX, offsetY);
                        i++;
                        break;
                    case 7:
                        moveAndDraw(g, hit, tmppixel, ta, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 8:
                        moveAndDraw(g, hit, null, ta, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        spr3.setPosition(offsetX, offsetY);
                        break;
                }
            }
        }
    }
    /**
     * Group version for mode 5. Opcodes 9 and 10 move the visible, hit targets, and opcode 12
     * supplies the point used by opcodes 5 and 13.
     */
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,BattleUnit[] targets,Sprite sprite3,int[][] tmppixel,boolean[] hitFlags){
        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 1:
                        if (sprite2 != null) {
                            sprite2.setPosition(sprite1.getX(), sprite1.getY());
                        }
                        break;
                    case 2:
                        sprite1.setVisible(this.commands[pos][i + 1] != 0);
                        i++;
                        sprite1.paint(g);
                        break;
                    case 3:
                        sprite2.setFrame(this.commands[pos][i + 1]);
                        i++;
                        break;
                    case 4:
                        sprite2.paint(g);
                        break;
                    case 5:
                        drawFrameAt(g, sprite3, this.commands[pos][i + 1], offsetX, offsetY);
                        i++;
                        break;
                    case 9:
                        drawVisible(g, targets, hitFlags, tmppixel, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 10:
                        drawVisible(g, targets, hitFlags, null, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        sprite3.setPosition(offsetX, offsetY);
                        break;
                }
            }
        }
    }
    /**
     * Fixed sequence for id 1705009, selected by step number rather than by a table. Step 25 sets
     * the frame sequences and aligns. Steps 2–6 and 15–24 place archor_arrows on the curve from
     * placeOnCurve. Steps 8–14 advance and paint the two effect sprites. When enabled is true,
     * several steps also shift a_general_sp or overlay animation_image_array on it.
     */
    private  void playEffect(Graphics graphics,int id,Sprite archer,Sprite archor_arrows,BattleUnit actor,Sprite a_general_sp,BattleUnit target,Sprite scatter_flowers,int[] animation_image_array,boolean enabled) {
        switch (id) {
            case 1:
                // Only makes archer visible. Nothing is painted in this step.
                archer.setVisible(true);
                break;
            case 2:
                if (enabled) {
                    // The target is nudged one pixel right before the curve is computed, so the
                    // curve's start point follows the shifted sprite.
                    a_general_sp.move(1, 0);
                    // At t=0.9 the point lies near archer. Steps 2 to 6 lower t by 0.2 each,
                    // moving the arrow toward the target.
                    AnimationPlayer.placeOnCurve(0.9, a_general_sp, archer, 3);
                    archor_arrows.setPosition(offsetX, offsetY);
                    archor_arrows.paint(graphics);
                } else {
                    AnimationPlayer.placeOnCurve(0.9, a_general_sp, archer, 3);
                    archor_arrows.setPosition(offsetX, offsetY);
                    archor_arrows.paint(graphics);
                }
                break;
            case 3:
                if (enabled) {
                    a_general_sp.move(1, 0);
                    AnimationPlayer.placeOnCurve(0.7, a_general_sp, archer, 3);
                    archor_arrows.setPosition(offsetX, offsetY);
                    archor_arrows.paint(graphics);
                } else {
                    AnimationPlayer.placeOnCurve(0.7, a_general_sp, archer, 3);
                    archor_arrows.setPosition(offsetX, offsetY);
                    archor_arrows.paint(graphics);
                }
                break;
            case 4:
                if (enabled) {
                    a_general_sp.move(1, 0);
                    AnimationPlayer.placeOnCurve(0.5, a_general_sp, archer, 3);
                    archor_arrows.setPosition(offsetX, offsetY);
                    archor_arrows.paint(graphics);
                } else {
                    AnimationPlayer.placeOnCurve(0.5, a_general_sp, archer, 3);
                    archor_arrows.setPosition(offsetX, offsetY);
                    archor_arrows.paint(graphics);
                }
                break;
            case 5:
                if (enabled) {
                    a_general_sp.move(1, 0);
                    AnimationPlayer.placeOnCurve(0.3, a_general_sp, archer, 3);
                    archor_arrows.setPosition(offsetX, offsetY);
                    archor_arrows.paint(graphics);
                } else {
                    AnimationPlayer.placeOnCurve(0.3, a_general_sp, archer, 3);
                    archor_arrows.setPosition(offsetX, offsetY);
                    archor_arrows.paint(graphics);
                }
                break;
            case 6:
                if (enabled) {
                    a_general_sp.move(1, 0);
                    AnimationPlayer.placeOnCurve(0.1, a_general_sp, archer, 3);
                    archor_arrows.setPosition(offsetX, offsetY);
                    archor_arrows.paint(graphics);
                } else {
                    AnimationPlayer.placeOnCurve(0.1, a_general_sp, archer, 3);
                    archor_arrows.setPosition(offsetX, offsetY);
                    archor_arrows.paint(graphics);
                }
                break;
            case 7:
                if (enabled) {
                    a_general_sp.move(1, 0);
                    // No curve is computed, so the arrow is drawn wherever step 6 left it.
                    archor_arrows.paint(graphics);
                } else {
                    archor_arrows.paint(graphics);
                }
                break;
            case 8:
                if (enabled) {
                    // The buffer is drawn over the target's current bounds with alpha, using the
                    // sprite width as scan length. It must therefore hold at least width times
                    // height ints.
                    graphics.drawRGB(animation_image_array, 0, a_general_sp.getWidth(), a_general_sp.getX(), a_general_sp.getY(), a_general_sp.getWidth(), a_general_sp.getHeight(), true);
                    // Moves the target 4 pixels left after the overlay, so the next step draws it
                    // from the new place.
                    a_general_sp.move(-4, 0);
                    // The arrow sprite advances one frame before it is painted, so it shows the
                    // next frame of its sequence.
                    archor_arrows.nextFrame();
                    scatter_flowers.paint(graphics);
                    scatter_flowers.nextFrame();
                    archor_arrows.paint(graphics);
                } else {
                    archor_arrows.nextFrame();
                    scatter_flowers.paint(graphics);
                    scatter_flowers.nextFrame();
                    archor_arrows.paint(graphics);
                }
                break;
            case 9:

                // Paints scatter_flowers before archor_arrows, so the arrow is drawn on top.
                scatter_flowers.paint(graphics);
                scatter_flowers.nextFrame();
                archor_arrows.paint(graphics);

                break;
            case 10:
                if (enabled) {
                    graphics.drawRGB(animation_image_array, 0, a_general_sp.getWidth(), a_general_sp.getX(), a_general_sp.getY(), a_general_sp.getWidth(), a_general_sp.getHeight(), true);
                    // Moves the target only 2 pixels left here, against 4 in step 8.
                    a_general_sp.move(-2, 0);
                    archor_arrows.nextFrame();
                    scatter_flowers.paint(graphics);
                    scatter_flowers.nextFrame();
                    archor_arrows.paint(graphics);
                } else {
                    archor_arrows.nextFrame();
                    scatter_flowers.paint(graphics);
                    scatter_flowers.nextFrame();
                    archor_arrows.paint(graphics);
                }
                break;
            case 11:
                scatter_flowers.paint(graphics);
                scatter_flowers.nextFrame();
                archor_arrows.paint(graphics);
                break;
            case 12:
                if (enabled) {
                    // Overlays the buffer but leaves the target in place.
                    graphics.drawRGB(animation_image_array, 0, a_general_sp.getWidth(), a_general_sp.getX(), a_general_sp.getY(), a_general_sp.getWidth(), a_general_sp.getHeight(), true);
                    archor_arrows.nextFrame();
                    scatter_flowers.paint(graphics);
                    scatter_flowers.nextFrame();
                    archor_arrows.paint(graphics);
                } else {
                    archor_arrows.nextFrame();
                    scatter_flowers.paint(graphics);
                    scatter_flowers.nextFrame();
                    archor_arrows.paint(graphics);
                }
                break;
            case 13:
                if (enabled) {
                    // Neither the target nor the arrow frame moves in this step; only
                    // scatter_flowers advances.
                    graphics.drawRGB(animation_image_array, 0, a_general_sp.getWidth(), a_general_sp.getX(), a_general_sp.getY(), a_general_sp.getWidth(), a_general_sp.getHeight(), true);
                    scatter_flowers.paint(graphics);
                    scatter_flowers.nextFrame();
                    archor_arrows.paint(graphics);
                } else {
                    scatter_flowers.paint(graphics);
                    scatter_flowers.nextFrame();
                    archor_arrows.paint(graphics);
                }
                break;
            case 14:
                // Advances the arrow without any target overlay, whatever enabled is.
                archor_arrows.nextFrame();
                scatter_flowers.paint(graphics);
                scatter_flowers.nextFrame();
                archor_arrows.paint(graphics);

                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
                // The divisor of 1 lifts the curve three times as much as the earlier steps'
                // divisor of 3. Example: id 17 gives t=0.2, so the point stays close to the
                // target-side start.
                AnimationPlayer.placeOnCurve((double) (id - 15) / 10.0D, a_general_sp, archer, 1);
                archor_arrows.setPosition(offsetX, offsetY);
                archor_arrows.paint(graphics);
                break;
            case 25:
                // Hides archer before the effect sprites take over its place.
                archer.setVisible(false);
                // Setting a frame sequence also restarts the sprite at the sequence's first entry,
                // so the later nextFrame calls step from frame 0.
                scatter_flowers.setFrameSequence(new int[]{0, 0, 0, 1, 1, 2, 3});
                // Sets offsetX/offsetY from the two units' slots so scatter_flowers starts at the
                // target-side point.
                AnimationPlayer.alignTo(actor, target);
                scatter_flowers.setPosition(offsetX, offsetY);
                archor_arrows.setFrameSequence(new int[]{0, 1, 2, 3, 4});
                // The arrow starts at archer's corner, which is where the curve ends at t=1.
                archor_arrows.setPosition(archer.getX(), archer.getY());
        }

    }

    /**
     * Blends start, control and attacker points with weights (1-t)², t(1-t) and t², then writes
     * the result to offsetX/offsetY. Example: target at (100,50) sized 30x40, attacker at (20,60)
     * with height 20, t=0.5, divisor 3 gives start (120,70), control (140,11), and offset (70,31).
     */
    private static void placeOnCurve(double t, Sprite target, Sprite attacker, int divisor) {
        // Starts two thirds across the target and high enough that the attacker's height rests on
        // the target's bottom edge.
        int startX = target.getX() + target.getWidth() * 2 / 3;
        int startY = target.getY() + target.getHeight() - attacker.getHeight();
        int controlX = startX + attacker.getX();
        // A tenth of the summed y values. Because it is subtracted in offsetY, a larger value
        // lifts the path upward on screen.
        int controlY = (target.getY() + attacker.getY()) / 10;
        // The casts truncate toward zero. At t=0 the point is the start; at t=1 it is the
        // attacker's corner.
        offsetX = (int) ((1.0D - t) * (1.0D - t) * startX + t * t * attacker.getX() + t * (1.0D - t) * controlX);
        // The divisor scales only the lift term. A larger divisor flattens the arc without moving
        // its end points.
        offsetY = (int) ((1.0D - t) * (1.0D - t) * startY + t * t * attacker.getY() - t * (1.0D - t) * controlY / divisor);
    }

    /**
     * Second dispatcher, for modes 16–23. Note the argument order: targets comes before actors
     * here. The pixel buffer is taken by actorIndex, so the flash applies to the acting unit, and
     * a null table or a null entry above position 0 draws nothing.
     */
    public final void paint(Graphics g, int pos, int actorIndex, int targetIndex, BattleUnit[] targets, BattleUnit[] actors, Sprite[] effectSprites, Sprite effectSprite, int[][] flashPixels, boolean[] hitFlags) {
        if (this.commands != null && (this.commands[pos] != null || pos <= 0)) {
            switch (this.mode) {
                case 16:
                    // Single-target modes pass only the first effect sprite and the first hit
                    // flag.
                    this.runScript(g, pos, actors[actorIndex].sprite, actors[actorIndex], targets[targetIndex].sprite, targets[targetIndex], effectSprites[0], effectSprite, hitFlags[0], flashPixels[actorIndex]);
                    break;
                case 17:
                    this.runScript(g, pos, actors[actorIndex].sprite, actors[actorIndex], targets, effectSprites, effectSprite, hitFlags, flashPixels[actorIndex]);
                    break;
                case 18:
                    // Mode 18 takes the second unit from actors, aiming the effect at the acting
                    // side.
                    this.runScript(g, pos, actors[actorIndex].sprite, actors[actorIndex], actors[targetIndex], effectSprite, flashPixels[actorIndex]);
                    break;
                case 19:
                    this.runScript(g, pos, actors[actorIndex].sprite, actors[actorIndex], actors, effectSprite, flashPixels[actorIndex]);
                    break;
                case 20:
                    this.runScript(g, pos, actors[actorIndex].sprite, targets[targetIndex].sprite, effectSprites[0], effectSprite, hitFlags[0], flashPixels[actorIndex]);
                    break;
                case 21:
                    this.runScript(g, pos, actors[actorIndex].sprite, targets, effectSprites, effectSprite, hitFlags, flashPixels[actorIndex]);
                    break;
                case 22:
                    // Modes 22 and 23 pass only the actor sprite, the effect sprite and the
                    // actor's pixel buffer, so positions come from opcode 12.
                    this.runScript(g, pos, actors[actorIndex].sprite, effectSprite, flashPixels[actorIndex]);
                    break;
                case 23:
                    this.runScript2(g, pos, actors[actorIndex].sprite, effectSprite, flashPixels[actorIndex]);
                    break;
            }
        }
    }

    /**
     * Actor-motion interpreter. Opcode 15 moves the actor sprite, and 16 moves it and always
     * overlays pixels. When enabled is true, 17 shows or hides the target sprite and 21 draws
     * sprite3 at a given frame; 19 puts sprite3 on the target's corner. sprite3 is unused.
     */
    private  void runScript(Graphics g, int pos, Sprite sprite1, BattleUnit ba, Sprite sprite2, BattleUnit ta, Sprite sprite3, Sprite sprite4, boolean enabled, int[] pixels){
        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 1:
                        alignTo(ba, ta);
                        break;
                    case 5:
                        drawFrameAt(g, sprite4, this.commands[pos][i + 1], offsetX, offsetY);

                        i++;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        sprite4.setPosition(offsetX, offsetY);
                        break;
                    case 15:
                        sprite1.move(this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 16:
                        // Passes true for the hit argument, so the move and overlay happen
                        // whatever the hit flags say.
                        moveAndDraw(g, true, pixels, sprite1, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 17:
                        // Only acts when enabled is true. A zero operand then hides the target
                        // sprite without painting it.
                        drawIfVisible(g, sprite2, enabled, this.commands[pos][i + 1] != 0);
                        i++;
                        break;
                    case 19:
                        // Copies the target's current corner, so after a later move of sprite2
                        // this must run again to keep the two together.
                        sprite3.setPosition(sprite2.getX(), sprite2.getY());
                        break;
                    case 21:
                        drawFrameIf(g, sprite3, enabled, this.commands[pos][i + 1]);
                        i++;
                        break;
                }
            }
        }

    }
    /**
     * Group version of the actor-motion interpreter. Opcode 18 toggles every target's visibility,
     * 20 snaps each effect sprite onto its target, and 22 draws each one at a frame. Index i of
     * sprites and visibles refers to targets[i].
     */
    private  void runScript(Graphics g, int pos, Sprite sprite1, BattleUnit ba, BattleUnit[] targets, Sprite[] sprites, Sprite effectSprite, boolean[] visibles, int[] pixels) {
        for (int i = 0; i < commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 1:
                        alignAll(ba, targets);
                        break;
                    case 6:
                        drawSlots(g, targets, effectSprite, this.commands[pos][i + 1]);

                        i++;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        effectSprite.setPosition(offsetX, offsetY);
                        break;
                    case 15:
                        sprite1.move(this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 16:
                        moveAndDraw(g, true, pixels, sprite1, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 18:
                        drawAllIf(g, targets, visibles, this.commands[pos][i + 1] != 0);
                        i++;
                        break;
                    case 20:
                        // The sprites array must hold at least as many entries as targets, one per
                        // unit.
                        for (int j = 0; j < targets.length; j++) {
                            sprites[j].setPosition(targets[j].sprite.getX(), targets[j].sprite.getY());
                        }
                        break;
                    case 22:
                        // Units whose spriteState is 2 are skipped, and the rest draw only where
                        // their flag is true.
                        drawSprites(g, targets, sprites, visibles, this.commands[pos][i + 1]);

                        i++;
                        break;
                }
            }
        }

    }
    /**
     * Actor-motion interpreter aimed at one unit from the actors array. It supports alignment,
     * offset, draw and move opcodes, with no visibility opcodes.
     */
    private  void runScript(Graphics g,int pos,Sprite sprite1,BattleUnit ba,BattleUnit ta,Sprite sprite2,int[] pixels){
        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 1:
                        alignTo(ba, ta);
                        break;
                    case 5:
                        drawFrameAt(g, sprite2, this.commands[pos][i + 1], offsetX, offsetY);

                        i++;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        sprite2.setPosition(offsetX, offsetY);
                        break;
                    case 15:
                        sprite1.move(this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 16:
                        moveAndDraw(g, true, pixels, sprite1, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                }
            }
        }

    }
    /**
     * Group form of the previous interpreter. Opcode 1 fills the slot arrays, and opcode 6 draws
     * effectSprite once per slot.
     */
    private  void runScript(Graphics g,int pos,Sprite sprite1,BattleUnit ba,BattleUnit[] targets,Sprite effectSprite,int[] pixels){
        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 1:
                        alignAll(ba, targets);
                        break;
                    case 6:
                        drawSlots(g, targets, effectSprite, this.commands[pos][i + 1]);

                        i++;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        effectSprite.setPosition(offsetX, offsetY);
                        break;
                    case 15:
                        sprite1.move(this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 16:
                        moveAndDraw(g, true, pixels, sprite1, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                }
            }
        }

    }
    /**
     * Actor-motion interpreter with sprites only. Offsets come from opcode 12, since there is no
     * unit to align against; spr1 follows sprite2 through opcode 19.
     */
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,Sprite spr1,Sprite spr2,boolean enabled,int[] pixels){
        Object unused=null;

        // If this check is true, the entry is skipped for this frame.
        if (BattleCanvas.checkGuard1()){return;}

        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {

                    case 5:
                        drawFrameAt(g, spr2, this.commands[pos][i + 1], offsetX, offsetY);

                        i++;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        spr2.setPosition(offsetX, offsetY);
                        break;
                    case 15:
                        sprite1.move(this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 16:
                        moveAndDraw(g, true, pixels, sprite1, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 17:
                        drawIfVisible(g, sprite2, enabled, this.commands[pos][i + 1] != 0);
                        i++;
                        break;
                    case 19:
                        spr1.setPosition(sprite2.getX(), sprite2.getY());

                        break;
                    case 21:
                        drawFrameIf(g, spr1, enabled, this.commands[pos][i + 1]);
                        i++;
                        break;
                }
            }
        }

    }
    /**
     * Group form of the sprites-only motion interpreter. Here ba is the target array: opcodes 18,
     * 20 and 22 act on each unit and on its matching spr1 entry.
     */
    private  void runScript(Graphics g,int pos,Sprite sprite1,BattleUnit[] ba,Sprite[] spr1,Sprite spr2,boolean[] visibles,int[] pixels){
        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 5:
                        drawFrameAt(g, spr2, this.commands[pos][i + 1], offsetX, offsetY);

                        i++;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        spr2.setPosition(offsetX, offsetY);
                        break;
                    case 15:
                        sprite1.move(this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 16:
                        moveAndDraw(g, true, pixels, sprite1, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 18:
                        drawAllIf(g, ba, visibles, this.commands[pos][i + 1] != 0);
                        i++;
                        break;
                    case 20:
                        for (int j = 0; j < ba.length; j++) {
                            spr1[j].setPosition(ba[j].sprite.getX(), ba[j].sprite.getY());
                        }
                        break;
                    case 22:
                        drawSprites(g, ba, spr1, visibles, this.commands[pos][i + 1]);
                        i++;
                        break;
                }
            }
        }

    }
    /**
     * Minimal motion interpreter. Opcode 12 sets the point, 5 and 13 draw or place sprite2 there,
     * and 15 and 16 move sprite1.
     */
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,int[] pixels){
        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 5:
                        drawFrameAt(g, sprite2, this.commands[pos][i + 1], offsetX, offsetY);

                        i++;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        sprite2.setPosition(offsetX, offsetY);
                        break;
                    case 15:
                        sprite1.move(this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 16:
                        moveAndDraw(g, true, pixels, sprite1, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                }
            }
        }

    }
    /**
     * Same opcodes and behaviour as the preceding five-argument runScript; paint routes mode 23
     * here and mode 22 there.
     */
    private  void runScript2(Graphics g,int pos,Sprite sprite1,Sprite sprite2,int[] pixels){
        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 5:
                        drawFrameAt(g, sprite2, this.commands[pos][i + 1], offsetX, offsetY);

                        i++;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        sprite2.setPosition(offsetX, offsetY);
                        break;
                    case 15:
                        sprite1.move(this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 16:
                        moveAndDraw(g,true, pixels, sprite1, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                }
            }
        }

    }
    //以下是函数
    private static void drawIfVisible(Graphics g, Sprite spr, boolean hit, boolean visible) {
        // Does nothing when hit is false, so the sprite keeps its previous visibility.
        if (hit) {
            spr.setVisible(visible);
            if (visible) {
                spr.paint(g);
            }
        }

    }

    /**
     * Units whose spriteState is 2 are left untouched. For the rest, the visibility change applies
     * only where the unit's flag is true.
     */
    private void drawAllIf(Graphics g, BattleUnit[] units, boolean[] hitFlags, boolean visible) {

        for (int i = 0; i < units.length; i++) {
            if (units[i].spriteState != 2) {
                drawIfVisible(g, units[i].sprite, hitFlags[i], visible);
            }
        }

    }

    /**
     * Nothing changes when hit is false, including the sprite's current frame.
     */
    private static void drawFrameIf(Graphics g, Sprite spr, boolean hit, int frame) {
        if (hit) {
            spr.setFrame(frame);
            spr.paint(g);
        }
    }

    /**
     * Draws sprites[i] at the given frame for each unit whose state is not 2 and whose flag is
     * set. The sprite's position is left as it is.
     */
    private void drawSprites(Graphics g, BattleUnit[] units, Sprite[] sprites, boolean[] hitFlags, int frame) {
        Object unused=null;

        // If this check is true, no sprites are drawn.
        if (BattleCanvas.checkGuard0()){return;}

        for (int i = 0; i < units.length; i++) {
            if (units[i].spriteState != 2) {
                drawFrameIf(g, sprites[i], hitFlags[i], frame);
            }
        }

    }

    /**
     * The move persists on the sprite, so repeated calls across frames accumulate. Example: dx=2
     * over five frames shifts it 10 pixels.
     */
    private static void moveAndDraw(Graphics g, boolean hit, int[] pixels, Sprite spr, int x, int y) {
        if (hit) {
            spr.move(x, y);
            if (pixels != null) {
                // The buffer is read with the sprite's width as scan length and drawn over its
                // moved bounds, with alpha processed.
                g.drawRGB(pixels, 0, spr.getWidth(), spr.getX(), spr.getY(), spr.getWidth(), spr.getHeight(), true);

            }
        }
    }

    /**
     * Hidden sprites are neither moved nor overlaid, even when their hit flag is set.
     */
    private void drawVisible(Graphics g, BattleUnit[] units, boolean[] hitFlags, int[][] flashPixels, int x, int y) {
        if (flashPixels == null) {
            for (int i = 0; i < units.length; i++) {
                if (units[i].sprite.isVisible()) {
                    moveAndDraw(g, hitFlags[i], null, units[i].sprite, x, y);
                }
            }
        } else {
            for (int i = 0; i < units.length; i++) {
                if (units[i].sprite.isVisible()) {
                    moveAndDraw(g, hitFlags[i], flashPixels[i], units[i].sprite, x, y);
                }
            }
        }

    }

    /**
     * Sets the frame and the position on the sprite itself, so those values remain after this
     * call.
     */
    private static void drawFrameAt(Graphics g, Sprite spr, int newFrame, int x, int y) {
        spr.setFrame(newFrame);
        spr.setPosition(x, y);
        spr.paint(g);

    }

    /**
     * Reuses one sprite for every unit, leaving it at the last drawn slot.
     */
    private void drawSlots(Graphics g, BattleUnit[] units, Sprite spr, int newFrame) {
        for (int i = 0; i < units.length; i++) {
            // A unit is drawn if its state is 0 or its sprite is visible. A hidden unit in state 0
            // still gets the effect.
            if (units[i].spriteState == 0 || units[i].sprite.isVisible()) {
                drawFrameAt(g, spr, newFrame, slotX[i], slotY[i]);
            }
        }

    }

    /**
     * The actor's turnOrder picks a pair of slot values on the target, and the actor's pair is
     * subtracted from them. Example: posX 100, slot value 12 and pair value 8 give offsetX 104.
     */
    private static void alignTo(BattleUnit actor, BattleUnit target) {
        offsetX = target.posX + target.getSlot(actor.turnOrder * 2) - actor.getPair(0);
        offsetY = target.posY + target.getSlot(actor.turnOrder * 2 + 1) - actor.getPair(1);
    }

    /**
     * Applies the alignTo formula to each target and stores the result at the same index in
     * slotX/slotY instead of the single offset.
     */
    private static void alignAll(BattleUnit actor, BattleUnit[] targets) {
        for (int i = 0; i < targets.length; i++) {
            slotX[i] = targets[i].posX + targets[i].getSlot(actor.turnOrder * 2) - actor.getPair(0);
            slotY[i] = targets[i].posY + targets[i].getSlot(actor.turnOrder * 2 + 1) - actor.getPair(1);
        }

    }
}
