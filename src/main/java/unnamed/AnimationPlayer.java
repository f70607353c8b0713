package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public final class AnimationPlayer {
    public static int[][] commands ;//播放命令数组

    public static AnimationPlayer instance = null;
    private static int mode;//当前脚本类型
    private static int[] slotX = new int[6];//临时坐标,存放与另一个精灵成矩阵计算的x坐标
    private static int[] slotY = new int[6];//临时坐标,存放与另一个精灵成矩阵计算的y坐标
    //还有一个偏移量offsetX与offsetY,在这个类中起到一个返回当前指令结束,精灵或者图块应该在的的位置
    private static int offsetX ;
    private static int offsetY ;
//私有变量结束

    public static AnimationPlayer getInstance() {//单例模式
        if (instance == null) {
            instance = new AnimationPlayer();
        }
        return instance;
    }

    public  final void loadScript(int scriptid) {
        Object unused=null;
        if (BattleCanvas.checkGuard1()){return;}
        commands = (int[][]) null;

        // Built-in script, nothing to load
        if (scriptid == 1705009) {
            mode = 0;
            return;
        }

        InputStream stream=BattleCanvas.openResource(getClass(),"/text/" + scriptid);
        if (stream == null) {
            return;
        }
        DataInputStream in = new DataInputStream(stream);
        try {
            int nums=in.readShort();//读取动作脚本中的命令数量
            commands=new int[nums+1][];
            mode=in.readShort();
            short num;
            //脚本条目按从后往前的顺序存放
            for (int i = nums; i > 0;  i--) {
                if ((num = in.readShort()) > 0) {
                    this.commands[i] = new int[num];
                    for (int j = 0; j < num; j++) {
                        this.commands[i][j] = in.readShort();
                    }
                }
            }
            in.close();
        } catch (IOException e) {
            System.err.println("err no = " + scriptid);
            e.printStackTrace();
        }
    }

    //播放命令
    public final void paint(Graphics g, int mode, int pos, int targetnum, int sub, BattleUnit[] objesBattler, BattleUnit[] targets, Sprite sprite, Sprite sprite1, int[][] tmppixel, boolean[] targetvisiable) {
        if(mode != 1705009 &&commands[pos]==null&& pos>0){return;}

        switch (this.mode){
            case 0:if(mode == 1705009){
                playEffect(g,pos,objesBattler[targetnum].sprite,sprite,objesBattler[targetnum],targets[sub].sprite,targets[sub],sprite1,tmppixel[sub],targetvisiable[0]);

            }else{
                runScript(g,pos,objesBattler[targetnum].sprite,sprite,objesBattler[targetnum],targets[sub].sprite,targets[sub],sprite1,tmppixel[sub],targetvisiable[0]);break;
                    };break;
            case 1:runScript(g,pos,objesBattler[targetnum].sprite,sprite,objesBattler[targetnum],targets,sprite1,tmppixel,targetvisiable);break;
            case 2:runScript(g,pos,objesBattler[targetnum].sprite,sprite,objesBattler[targetnum],objesBattler[sub],sprite1);
                break;
            case 3:runScript(g,pos,objesBattler[targetnum].sprite,sprite,objesBattler[targetnum],objesBattler,sprite1);break;
            case 4:runScript(g,pos,objesBattler[targetnum].sprite,sprite,targets[sub].sprite,sprite1,tmppixel[sub],targetvisiable[0]);break;
            case 5:runScript(g,pos,objesBattler[targetnum].sprite,sprite,targets,sprite1,tmppixel,targetvisiable);break;
            case 6:runScript(g,pos,objesBattler[targetnum].sprite,sprite,sprite1);break;
            case 7:runScript2(g,pos,objesBattler[targetnum].sprite,sprite,sprite1);break;
        }
    }
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,BattleUnit ba,BattleUnit ta,Sprite spr3){
        Object unused=null;

        if (BattleCanvas.checkGuard0()){return;}

        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 1:
                        alignTo(ba, ta);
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
                    case 13:
                        spr3.setPosition(offsetX, offsetY);
                        break;
                }
            }
        }
    }
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,BattleUnit ba,BattleUnit[] targets,Sprite spr3){
        Object unused=null;

        if (BattleCanvas.checkGuard1()){return;}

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
                    case 5:
                        drawFrameAt(g, spr3, this.commands[pos][i + 1], offsetX, offsetY);
                        i++;
                        break;
                    case 6:
                        drawSlots(g, targets, spr3, this.commands[pos][i + 1]);
                        i++;
                        break;
                    case 13:
                        spr3.setPosition(offsetX, offsetY);
                        break;
                }

        }
    }
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,BattleUnit ba,Sprite ta,BattleUnit targets,Sprite  extra,int[] tmppixel,boolean coveredtmp){
        for (int i = 0; i < this.commands[pos].length; i++) {
            switch (this.commands[pos][i]){
                case 1:
                    alignTo(ba,targets);
                    if(sprite2!=null){sprite2.setPosition(sprite1.getX(),sprite1.getY());}
                    break;
                case 2:sprite1.setVisible(commands[pos][i+1]!=0);i++;sprite1.paint(g);break;
                case 3:sprite2.setFrame(commands[pos][i+1]);i++;break;
                case 4:sprite2.paint(g);break;
                case 5:drawFrameAt(g, extra, commands[pos][i + 1], offsetX, offsetY);
                    i++; break;
                case 7:
                    moveAndDraw(g, coveredtmp, tmppixel, ta, commands[pos][i + 1], commands[pos][i + 2]);
                    i += 2; break;
                case 8:
                    moveAndDraw(g, coveredtmp, null, ta, commands[pos][i + 1], commands[pos][i + 2]);
                    i += 2;break;
                case 13:extra.setPosition(offsetX, offsetY);break;
            }
        }
    }
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,BattleUnit ba,BattleUnit[] targets,Sprite sprite3,int[][] tmppixel,boolean[] coveredtmp){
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
                        drawVisible(g, targets, coveredtmp, tmppixel, commands[pos][i + 1], commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 10:
                        drawVisible(g, targets, coveredtmp, null, commands[pos][i + 1], commands[pos][i + 2]);
                        i += 2;
                        break;

                    case 13:
                        sprite3.setPosition(offsetX, offsetY);
                        break;
                }

        }
    }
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
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,Sprite ta,Sprite spr3,int[] tmppixel,boolean coveredtmp){
        Object unused=null;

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
                        moveAndDraw(g, coveredtmp, tmppixel, ta, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 8:
                        moveAndDraw(g, coveredtmp, null, ta, this.commands[pos][i + 1], this.commands[pos][i + 2]);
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
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,BattleUnit[] targets,Sprite sprite3,int[][] tmppixel,boolean[] coveredtmp){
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
                        drawVisible(g, targets, coveredtmp, tmppixel, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 10:
                        drawVisible(g, targets, coveredtmp, null, this.commands[pos][i + 1], this.commands[pos][i + 2]);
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
    private  void playEffect(Graphics graphics,int id,Sprite archer,Sprite archor_arrows,BattleUnit monster_list,Sprite a_general_sp,BattleUnit monster_animation,Sprite scatter_flowers,int[] animation_image_array,boolean enabled) {
        switch (id) {
            case 1:
                archer.setVisible(true);
                break;
            case 2:
                if (enabled) {
                    a_general_sp.move(1, 0);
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
                    archor_arrows.paint(graphics);
                } else {
                    archor_arrows.paint(graphics);
                }
                break;
            case 8:
                if (enabled) {
                    graphics.drawRGB(animation_image_array, 0, a_general_sp.getWidth(), a_general_sp.getX(), a_general_sp.getY(), a_general_sp.getWidth(), a_general_sp.getHeight(), true);
                    a_general_sp.move(-4, 0);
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

                scatter_flowers.paint(graphics);
                scatter_flowers.nextFrame();
                archor_arrows.paint(graphics);

                break;
            case 10:
                if (enabled) {
                    graphics.drawRGB(animation_image_array, 0, a_general_sp.getWidth(), a_general_sp.getX(), a_general_sp.getY(), a_general_sp.getWidth(), a_general_sp.getHeight(), true);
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
                AnimationPlayer.placeOnCurve((double) (id - 15) / 10.0D, a_general_sp, archer, 1);
                archor_arrows.setPosition(offsetX, offsetY);
                archor_arrows.paint(graphics);
                break;
            case 25:
                archer.setVisible(false);
                scatter_flowers.setFrameSequence(new int[]{0, 0, 0, 1, 1, 2, 3});
                AnimationPlayer.alignTo(monster_list, monster_animation);
                scatter_flowers.setPosition(offsetX, offsetY);
                archor_arrows.setFrameSequence(new int[]{0, 1, 2, 3, 4});
                archor_arrows.setPosition(archer.getX(), archer.getY());
        }

    }

    private static void placeOnCurve(double t, Sprite target, Sprite attacker, int modc) {
        int s3x = target.getX() + target.getWidth() * 2 / 3;
        int s3y = target.getY() + target.getHeight() - attacker.getHeight();
        int s1x = s3x + attacker.getX();
        int s1y = (target.getY() + attacker.getY()) / 10;
        offsetX = (int) ((1.0D - t) * (1.0D - t) * (double) s3x + t * t * (double) attacker.getX() + t * (1.0D - t) * (double) s1x);
        offsetY = (int) ((1.0D - t) * (1.0D - t) * (double) s3y + t * t * (double) attacker.getY() - t * (1.0D - t) * (double) s1y / (double) modc);
    }

    public final void paint(Graphics g, int scriptId, int id, int index_a, BattleUnit[] a_general, BattleUnit[] monster_animation, Sprite[] array_sprites_assist_sp, Sprite a_general_sp, int[][] animation_image_array, boolean[] target_visible) {
        if (this.commands != null && (this.commands[scriptId] != null || scriptId <= 0)) {
            switch (this.mode) {
                case 16:
                    this.runScript(g, scriptId, monster_animation[id].sprite, monster_animation[id], a_general[index_a].sprite, a_general[index_a], array_sprites_assist_sp[0], a_general_sp, target_visible[0], animation_image_array[id]);
                    break;
                case 17:
                    this.runScript(g, scriptId, monster_animation[id].sprite, monster_animation[id], a_general, array_sprites_assist_sp, a_general_sp, target_visible, animation_image_array[id]);
                    break;
                case 18:
                    this.runScript(g, scriptId, monster_animation[id].sprite, monster_animation[id], monster_animation[index_a], a_general_sp, animation_image_array[id]);
                    break;
                case 19:
                    this.runScript(g, scriptId, monster_animation[id].sprite, monster_animation[id], monster_animation, a_general_sp, animation_image_array[id]);
                    break;
                case 20:
                    this.runScript(g, scriptId, monster_animation[id].sprite, a_general[index_a].sprite, array_sprites_assist_sp[0], a_general_sp, target_visible[0], animation_image_array[id]);
                    break;
                case 21:
                    this.runScript(g, scriptId, monster_animation[id].sprite, a_general, array_sprites_assist_sp, a_general_sp, target_visible, animation_image_array[id]);
                    break;
                case 22:
                    this.runScript(g, scriptId, monster_animation[id].sprite, a_general_sp, animation_image_array[id]);
                    break;
                case 23:
                    this.runScript2(g, scriptId, monster_animation[id].sprite, a_general_sp, animation_image_array[id]);
                    break;
            }
        }
    }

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
                        moveAndDraw(g, true, pixels, sprite1, this.commands[pos][i + 1], this.commands[pos][i + 2]);
                        i += 2;
                        break;
                    case 17:
                        drawIfVisible(g, sprite2, enabled, this.commands[pos][i + 1] != 0);
                        i++;
                        break;
                    case 19:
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
    private  void runScript(Graphics g, int pos, Sprite sprite1, BattleUnit ba, BattleUnit[] targets, Sprite[] sprites, Sprite actArmyBarMcs, boolean[] visibles, int[] pixels) {
        for (int i = 0; i < commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 1:
                        alignAll(ba, targets);
                        break;
                    case 6:
                        drawSlots(g, targets, actArmyBarMcs, this.commands[pos][i + 1]);

                        i++;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        actArmyBarMcs.setPosition(offsetX, offsetY);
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
                        for (int j = 0; j < targets.length; j++) {
                            sprites[j].setPosition(targets[j].sprite.getX(), targets[j].sprite.getY());
                        }
                        break;
                    case 22:
                        drawSprites(g, targets, sprites, visibles, this.commands[pos][i + 1]);

                        i++;
                        break;
                }
            }
        }

    }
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
    private  void runScript(Graphics g,int pos,Sprite sprite1,BattleUnit ba,BattleUnit[] targets,Sprite actArmyBarMcs,int[] pixels){
        for (int i = 0; i < this.commands[pos].length; i++) {
            if (this.commands != null) {
                switch (this.commands[pos][i]) {
                    case 1:
                        alignAll(ba, targets);
                        break;
                    case 6:
                        drawSlots(g, targets, actArmyBarMcs, this.commands[pos][i + 1]);

                        i++;
                        break;
                    case 12:
                        this.offsetX = this.commands[pos][i + 1] + GameConstants.offsetX;
                        this.offsetY = this.commands[pos][i + 2] + GameConstants.offsetY;
                        i += 2;
                        break;
                    case 13:
                        actArmyBarMcs.setPosition(offsetX, offsetY);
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
    private  void runScript(Graphics g,int pos,Sprite sprite1,Sprite sprite2,Sprite spr1,Sprite spr2,boolean enabled,int[] pixels){
        Object unused=null;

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
    private static void drawIfVisible(Graphics g, Sprite spr, boolean isVisible, boolean visible) {
        if (isVisible) {
            spr.setVisible(visible);
            if (visible) {
                spr.paint(g);
            }
        }

    }

    private void drawAllIf(Graphics g, BattleUnit[] array_array_monster_sp, boolean[] targets_visible, boolean visible) {

        for (int i = 0; i < array_array_monster_sp.length; i++) {
            if (array_array_monster_sp[i].spriteState != 2) {
                drawIfVisible(g, array_array_monster_sp[i].sprite, targets_visible[i], visible);
            }
        }

    }

    private static void drawFrameIf(Graphics g, Sprite spr, boolean isVisible, int target_array_id) {
        if (isVisible) {
            spr.setFrame(target_array_id);
            spr.paint(g);
        }
    }

    private void drawSprites(Graphics g, BattleUnit[] a_general, Sprite[] assistSpa, boolean[] targets_visible, int a_general_bigvth) {
        Object unused=null;

        if (BattleCanvas.checkGuard0()){return;}

        for (int i = 0; i < a_general.length; i++) {
            if (a_general[i].spriteState != 2) {
                drawFrameIf(g, assistSpa[i], targets_visible[i], a_general_bigvth);
            }
        }

    }

    private static void moveAndDraw(Graphics g, boolean isVisible, int[] animation_image_array, Sprite spr, int x, int y) {
        if (isVisible) {
            spr.move(x, y);
            if (animation_image_array != null) {
                g.drawRGB(animation_image_array, 0, spr.getWidth(), spr.getX(), spr.getY(), spr.getWidth(), spr.getHeight(), true);

            }
        }
    }

    private void drawVisible(Graphics g, BattleUnit[] a_general, boolean[] targets_visible, int[][] animation_image_array, int x, int y) {
        if (animation_image_array == null) {
            for (int i = 0; i < a_general.length; i++) {
                if (a_general[i].sprite.isVisible()) {
                    moveAndDraw(g, targets_visible[i], (int[]) null, a_general[i].sprite, x, y);
                }
            }
        } else {
            for (int i = 0; i < a_general.length; i++) {
                if (a_general[i].sprite.isVisible()) {
                    moveAndDraw(g, targets_visible[i], animation_image_array[i], a_general[i].sprite, x, y);
                }
            }
        }

    }

    private static void drawFrameAt(Graphics g, Sprite spr, int newFrame, int x, int y) {
        spr.setFrame(newFrame);
        spr.setPosition(x, y);
        spr.paint(g);

    }

    private void drawSlots(Graphics g, BattleUnit[] a_general, Sprite spr, int newFrame) {
        for (int i = 0; i < a_general.length; i++) {
            if (a_general[i].spriteState == 0 || a_general[i].sprite.isVisible()) {
                drawFrameAt(g, spr, newFrame, slotX[i], slotY[i]);
            }
        }

    }

    private static void alignTo(BattleUnit arg1, BattleUnit targets) {
        offsetX = targets.posX + targets.getSlot(arg1.turnOrder * 2) - arg1.getPair(0);
        offsetY = targets.posY + targets.getSlot(arg1.turnOrder * 2 + 1) - arg1.getPair(1);
    }

    private static void alignAll(BattleUnit targets_a, BattleUnit[] targets) {
        for (int i = 0; i < targets.length; i++) {
            slotX[i] = targets[i].posX + targets[i].getSlot(targets_a.turnOrder * 2) - targets_a.getPair(0);
            slotY[i] = targets[i].posY + targets[i].getSlot(targets_a.turnOrder * 2 + 1) - targets_a.getPair(1);
        }

    }
}
