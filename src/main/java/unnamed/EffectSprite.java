/*
 * Builds an effect scene from a data stream: an animation id looked up through
 * GameConfig.getAnimationInfo, an owner id, two flags and a target frame. The effect image is
 * loaded as a horizontal strip of equal-width frames. update places the sprite relative to the
 * owner's renderer among the current map's objects, or relative to Game.instance.player when the
 * owner is -1. It then paints every frame with a sleep between them. If either flag is set, it
 * stores the sprite and its position on Game.instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class EffectSprite extends Scene
{
    public int ownerId; // the stageID or nPC ID
    public int frame;
    public boolean anchored;
    public boolean fixed;
    public Stage effectInfo;
    public Sprite sprite;
    
    public EffectSprite(DataInputStream file)
    {
        type = 13;
        try
        {
            int i = file.readInt();
            ownerId = file.readInt();
            anchored = file.readBoolean();
            fixed = file.readBoolean();
            frame = file.readInt();
            // The id must be one getAnimationInfo knows (1 to 12); any other gives null, and the
            // next lines use the result directly.
            effectInfo = GameConfig.getAnimationInfo(i);
            Image image = null;
            
            // Scene.buffer is static and shared, so it is emptied before the path is built.
            Scene.buffer.delete(0, Scene.buffer.length());
            Scene.buffer.append("/images/effect/");
            image = Game.instance.loadImage(Scene.buffer.append(effectInfo.name).toString());
            // Frame width is the image width divided by effectInfo.height; a 320-pixel strip with
            // height 5 gives five 64-pixel frames, each as tall as the image.
            sprite = new Sprite(image, image.getWidth() / effectInfo.height, image.getHeight());
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
    
    public final void update()
    {
        
        int ownedstageID = ownerId;
        int targetFrame = frame;
        int rate[] = effectInfo.tiles;
        boolean isAnchored = anchored;
        boolean isFixed = fixed;
        int drawX = 0, drawY = 0;
        // Owner -1 breaks on the first pass, so with no entries, or with no entry matching the
        // owner, drawX and drawY stay 0.
        for(int index = 0; index < Game.instance.map.objects.size(); index++)
        {
            ScriptEntry entry = (ScriptEntry)Game.instance.map.objects.elementAt(index);
            
            if(ownedstageID == -1)
                
                {
                    // Centres a 16-pixel cell: a layer 176 wide gives (176 - 16) / 2 = 80. Then
                    // effectInfo.id cells of 16 pixels move it left, and effectInfo.width cells
                    // move it up from the bottom.
                    int centerX = (((Layer)Game.instance.player).getWidth() - 16) / 2;
                    int bottomY = ((Layer)Game.instance.player).getHeight() - 16;
                    drawX = ((Layer)Game.instance.player).getX() + centerX - effectInfo.id * 16;
                    drawY = ((Layer)Game.instance.player).getY() + bottomY - effectInfo.width * 16;
                    
                    break;
                }
             
            if(entry.objectId == ownedstageID)
                {
                    int centerX = (((Layer)entry.renderer).getWidth() - 16) / 2;
                    int bottomY = ((Layer)entry.renderer).getHeight() - 16;
                    drawX = ((Layer)entry.renderer).getX() + centerX - effectInfo.id * 16;
                    drawY = ((Layer)entry.renderer).getY() + bottomY - effectInfo.width * 16;
                    break;
                
                } 
                
        }   
        
        ((Layer)sprite).setPosition(drawX + Game.instance.viewX, drawY + Game.instance.viewY);
        
        // Paints effectInfo.height frames in turn and sleeps rate[frameIndex] after each. The call
        // blocks until all frames have shown, and the delay array needs at least that many
        // entries.
        for(int frameIndex = 0; frameIndex < effectInfo.height; frameIndex++)
        {
            Game.instance.drawScene();
            sprite.paint(Game.instance.graphics);
            Game.instance.flushScreen();
            sprite.nextFrame();
            TitleCanvas.sleep(rate[frameIndex]);
        }
        
        // Both flags can be set; the fixed branch also stores the delay array and the flag.
        if(isAnchored)
        {
            sprite.setFrame(targetFrame);
            Game.instance.spriteX = drawX;
            Game.instance.spriteY = drawY;
            Game.instance.looping = isFixed;
            Game.instance.lastSprite = sprite;
        }
        if(isFixed)
        {
            sprite.setFrame(targetFrame);
            Game.instance.spriteX = drawX;
            Game.instance.spriteY = drawY;
            Game.instance.looping = isFixed;
            Game.instance.lastSprite = sprite;
            Game.instance.delays = rate;
        }
        
    } 
}
