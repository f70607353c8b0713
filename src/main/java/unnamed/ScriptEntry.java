/*
 * Reads one entry from the shared Game data stream: the object id, then the start tile x, y of a
 * RandomSource built around the given sheet image. Listeners in children are offered an event
 * newest first until one handles it. Flag queries test bits of this object's byte in the current
 * map's objectFlags.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class ScriptEntry
{
    public int objectId;
    public int activeIndex;
    public Vector children;
    public RandomSource renderer;
    
    public ScriptEntry(Image sheet)
    {
        // Starts at -1, a value no Vector index can have.
        activeIndex = -1;
        children = new Vector();
        // Reading continues from wherever the shared stream stands, so entries must be built in
        // the order the data was written. On a read failure the trace is only printed, leaving
        // objectId at 0 and renderer possibly null.
        DataInputStream dataFile = Game.instance.stream;
        try
        {
            objectId = dataFile.readInt();
            byte tileX = dataFile.readByte();
            byte tileY = dataFile.readByte();
            renderer = new RandomSource(sheet);
            renderer.setProperties(tileX, tileY);
        }
        catch(Exception e)
        {
            
            e.printStackTrace();
        }
    }
    
    public final void updateChildren(boolean load)
    {
        // Starts at the last listener and walks down; an empty Vector gives -1 and exits at once.
        int i = children.size() - 1;
        do
        {
            if(i < 0)
                
                break;
            
            // The first listener that returns true stops the walk, so listeners at lower indexes
            // never see that event.
            if(((Listener)children.elementAt(i)).handle(load))
          
                break;
            
            if((i--) == 0)
                break;
        } 
            
        while(true);
    }
    
    public final boolean hasFlag(int flag)
    {
        boolean result = false;
        // -1 means no condition: true without reading objectFlags.
        if(flag == -1)
                
                result = true;
        
        else
  
            {
                byte nFlag = Game.instance.map.objectFlags[objectId];
                // Flag k tests bit 1 << k; with nFlag 6 (binary 0110), flag 2 gives true and flag
                // 0 gives false. Flags above 3 give false, and objectId must be a valid index into
                // objectFlags.
                switch(flag)
                {
                case 0:
                result = (nFlag & 1) != 0;
                break;

                case 1:
                result = (nFlag & 2) != 0;
                break;

                case 2:
                result = (nFlag & 4) != 0;
                break;

                case 3:
                result = (nFlag & 8) != 0;
                break;
                }
                
                return result;
    }
    return result;
    }
    
    
}
