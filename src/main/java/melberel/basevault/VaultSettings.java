/*
 * Holds per-vault settings. The vault type chooses the name of the "<name>Settings" preference
 * file and the logger, and the external storage root captured at construction fixes every
 * directory under MelbeRel/Vault. Each getter reads preferences anew, and each setter commits
 * synchronously. A password is stored as a random 128-bit salt plus a PBKDF2-HMAC-SHA1 hash, both
 * in hex; isPassword compares a value not in that form as plain text and replaces it with its hash
 * once it matches. Static helpers format durations, test numeric strings, read the API level and
 * delete thumbnail files when an existing thumbnail is under 150 pixels wide.
 */
package melberel.basevault;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public final class VaultSettings
{
    private Context context;
    private int vaultType;
    private String externalRoot = null;

    public VaultSettings(Context pContext, int pVaultType)
    {
        context = pContext;
        vaultType = pVaultType;
        // The root is read once, so later path getters don't notice a change of external storage.
        externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * Type 1 gives PhotoVault, 2 gives VideoVault and any other value gives MediaVault. The name
     * keys the preference file and MediaDatabase's logger.
     */
    public final String getVaultName()
    {
        String myName = "MediaVault";
        
        switch (vaultType)
        {
            case 1:
                myName = "PhotoVault";
                break;
            case 2:
                myName = "VideoVault";
                break;
        }
        
        return(myName);
    }

    /**
     * Uses the same type mapping as getVaultName; ThumbnailLoader names its logger with this
     * value.
     */
    public final String getVaultPackage()
    {
        String myPackage = "melberel.MediaVault";
        
        switch (vaultType)
        {
            case 1:
                myPackage = "com.android.PhotoVault";
                break;
            case 2:
                myPackage = "PSS.VideoVault";
                break;
        }

        return(myPackage);
    }

    /**
     * Treats the text as milliseconds and formats it as HH:mm:ss in GMT, so no local offset is
     * added. "90000" gives "00:01:30", and 25 hours (90000000) wraps to "01:00:00". Null or
     * non-numeric text is logged and gives "00:00:00".
     */
    public final static String convertAssetDuration(String pValue)
    {
    	Date mDate;
    	String mResult = "00:00:00";
    	
    	try
    	{
    		mDate = new Date(Long.valueOf(pValue));
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        	mResult = sdf.format(mDate);
    	}
    	catch(Throwable t)
    	{
    	    new AppLogger("Helper").log("ConvertAssetDuration(" + pValue + ") throws exception. E:" + t.getMessage());
    	}
    	
    	return(mResult);
    }

    /**
     * Accepts an optional leading '-' followed by digits: "007" and "-12" are true, while "12a",
     * "+5", "" and null are false. Character.isDigit also accepts non-ASCII digits.
     */
    public final static boolean isNumeric(String value) 
    {
        boolean mReturn = true;
        
        if ((value != null) && (value.length() != 0) && (Character.isDigit(value.charAt(0)) || value.charAt(0) == '-')) 
        {
            int mNextPos = 1;
            while(mNextPos < value.length()) 
            {
                if(!Character.isDigit(value.charAt(mNextPos))) 
                    return(false);
                mNextPos++;
            }
        }
        else
            mReturn = false;
        return(mReturn);
    }

    /**
     * Decodes the first .psst file in the folder's listing order and reports whether it is
     * narrower than 150 pixels. A missing folder, no such file, an undecodable image or any
     * exception gives false.
     */
    private static boolean hasSmallThumbnail(String pFolder)
    {
        boolean bResult = false;
        File mFile = null;
        
        try
        {
            mFile = new File(pFolder);
            if (mFile.exists())
            {
                File[] files = mFile.listFiles();
                int i=0;
                Bitmap mThumb = null;
                String thumbFile=null;
                
                // listFiles returns null for a path that isn't a directory; the resulting
                // exception is caught and the result stays false.
                for (i=0;i<files.length;i++){
                    if (files[i].isFile() && files[i].getPath().endsWith(".psst"))
                    {
                        thumbFile=files[i].getAbsolutePath();
                        break;
                    }
                }
                
                if (thumbFile != null)
                {
                    mThumb = BitmapFactory.decodeFile(thumbFile);
                    if (mThumb != null)
                    {
                        bResult = mThumb.getWidth()<150;
                        // The bitmap is needed only for its width, so it is recycled at once.
                        mThumb.recycle();
                    }
                }
            }
        }
        catch(Throwable t){}
        
        return(bResult);
    }

    /**
     * Deletes the .pth and .psst files directly inside the folder and leaves subfolders alone.
     * Each deletion has its own catch, so one failure doesn't stop the rest.
     */
    private static void deleteTempFiles(String pFolder)
    {
        try
        {
        File mFile = null;

        mFile = new File(pFolder);
        if (mFile.exists())
        {
            File[] files = mFile.listFiles();
            int i=0;
            
            for (i=0;i<files.length;i++){
                try
                {
                    if (!files[i].isDirectory() && (files[i].getName().endsWith(".pth") || files[i].getName().endsWith(".psst")))
                        files[i].delete();
                }
                catch(Throwable t){}
            }
        }
        }
        catch(Throwable t){}
    }

    public final static int getSdkVersion()
    {
        // 3 is returned for "1.5" releases and whenever the probe throws.
        int mVersion = 3;
        if (!Build.VERSION.RELEASE.startsWith("1.5"))
        {
            try
            {
                mVersion = ApiLevelProbe.getSdkInt(); // this has to be in another class!
            }
            catch(VerifyError ve)
            {
            }
            catch(Throwable t)
            {
            }
        }

        return(mVersion);
    }

    /**
     * Checks the public folder first and the private folder only when the public one has no small
     * thumbnail. A small thumbnail in either folder deletes the thumbnails in both.
     */
    public final void cleanupDirectories()
    {
        boolean bDone=hasSmallThumbnail(getPublicDir());
        if (!bDone)
            bDone=hasSmallThumbnail(getPrivateDir());
        if (bDone)
            deleteThumbnails();
    }

    /**
     * For example, root "/storage/emulated/0" gives
     * "/storage/emulated/0/MelbeRel/Vault/Database/database".
     */
    public final String getDatabasePath()
    {
        return(getDatabaseDir() + "database");
    }

    public final String getDatabaseDir()
    {
        // Each directory getter ends with a slash so file names can be appended directly.
        return(externalRoot + "/MelbeRel/Vault/Database/");
    }

    public final String getPublicDir()
    {
        return(externalRoot + "/MelbeRel/Vault/.Public/");
    }

    public final String getPrivateDir()
    {
        return(externalRoot + "/MelbeRel/Vault/.Private/");
    }

    public final String getDataDir()
    {
        return(externalRoot + "/MelbeRel/Vault/.Data/");
    }

    public final String getRescuedDir()
    {
        return(externalRoot + "/MelbeRel/Vault/RescuedData/");
    }

    /**
     * Only deletes files directly in these two folders; thumbnails stored elsewhere stay.
     */
    public final void deleteThumbnails()
    {
        deleteTempFiles(getPrivateDir());
        deleteTempFiles(getPublicDir());
    }

    public final String getRoot()
    {
        return(externalRoot);
    }

    public final String getPassword()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        // Returns null until a password has been set. The value is the salt and the PBKDF2 hash
        // of the password ("salt:hash" in hex), or the password itself where an older version saved it.
        return(mSettings.getString("Password", null));
    }

    /**
     * Each call makes a new salt: 128 random bits, never negative, printed as exactly 32 lowercase
     * hex digits with leading zeros.
     */
    public final void setPassword(String pPassword)
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putString("Password", hashPassword(pPassword, String.format("%032x", new BigInteger(128, new SecureRandom()))));
        editor.commit();        
    }

    /**
     * True when pPassword is the password set. One that an older version saved as it stands is
     * compared as it stands, and saved hashed once it matches.
     */
    public final boolean isPassword(String pPassword)
    {
        String mSaved = getPassword();
        if (mSaved == null)
            return(false);
        // This pattern is exactly what hashPassword produces: 32 hex salt digits, a colon and 64
        // hex hash digits.
        if (!mSaved.matches("[0-9a-f]{32}:[0-9a-f]{64}"))
        {
            if (!mSaved.equals(pPassword))
                return(false);
            // A plain value that matches is rewritten hashed with a fresh salt, so the next check
            // takes the hashed branch.
            setPassword(pPassword);
            return(true);
        }
        // Recomputes the hash with the stored salt (its first 32 characters) and compares the
        // whole salt:hash strings as bytes.
        return(MessageDigest.isEqual(mSaved.getBytes(), hashPassword(pPassword, mSaved.substring(0, 32)).getBytes()));
    }

    /**
     * Runs 10000 PBKDF2 iterations and produces a 256-bit key, that is 32 bytes, shown as 64 hex
     * digits with leading zeros. The salt's hex text bytes are used as they stand, not decoded. A
     * null password throws, and a missing algorithm becomes an IllegalStateException.
     */
    private static String hashPassword(String pPassword, String pSalt)
    {
        try
        {
            PBEKeySpec mSpec = new PBEKeySpec(pPassword.toCharArray(), pSalt.getBytes(), 10000, 256);
            byte[] mHash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(mSpec).getEncoded();
            return(pSalt + ":" + String.format("%064x", new BigInteger(1, mHash)));
        }
        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * This getter and the plain int getters below read the vault's preference file and return 0
     * when the key is unset.
     */
    public final int getUseListView()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        return(mSettings.getInt("UseListView", 0));
    }

    public final void setUseListView(int pUseListView)
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("UseListView", pUseListView);
        editor.commit();        
    }

    public final int getDisableFolder()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        return(mSettings.getInt("DisableFolder", 0));
    }

    public final void setDisableFolder(int pDisableFolder)
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("DisableFolder", pDisableFolder);
        editor.commit();        
    }

    public final int getUsingClassicLogin()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        return(mSettings.getInt("UsingClassicLogin", 0));
    }

    public final void setClassicLogin(int pClassicLogin)
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("UsingClassicLogin", pClassicLogin);
        editor.commit();        
    }

    public final int getSortOrder()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        return(mSettings.getInt("SortOrder", 0));
    }

    public final void setSortOrder(int pSortOrder)
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("SortOrder", pSortOrder);
        editor.commit();        
    }

    /**
     * A stored 0, which is also the unset default, becomes 3 and is saved; negatives become 1 and
     * values above 10 become 10. The result is always between 1 and 10.
     */
    public final int getSlideShowSpeed()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        int ss=mSettings.getInt("SlideShowSpeed", 0);
        
        if (ss==0)
        {
            setSlideShowSpeed(3);
            return(3);
        }
        else if (ss<=0)
        {
            setSlideShowSpeed(1);
            return(1);
        }
        else if (ss>10)
        {
            setSlideShowSpeed(10);
            return(10);
        }

        return(ss);
    }

    /**
     * Clamps to 1..10 before saving, so 15 is stored as 10 and 0 as 1.
     */
    public final void setSlideShowSpeed(int pSlideShowSpeed)
    {
        if (pSlideShowSpeed > 10)
            pSlideShowSpeed = 10;
        else if (pSlideShowSpeed <= 0)
        	pSlideShowSpeed = 1;
        	
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("SlideShowSpeed", pSlideShowSpeed);
        editor.commit();        
    }

    public final int getSlideShowLoop()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        return(mSettings.getInt("SlideShowLoop", 0));
    }

    public final void setSlideShowLoop(int pSlideShowLoop)
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("SlideShowLoop", pSlideShowLoop);
        editor.commit();        
    }

    public final int getAlwaysShowSlideShow()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        return(mSettings.getInt("AlwaysShowSlideShow", 0));
    }

    public final void setAlwaysShowSlideShow(int pAlwaysShowSlideShow)
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("AlwaysShowSlideShow", pAlwaysShowSlideShow);
        editor.commit();        
    }

    /**
     * Sets the flag that getDoNotShowQuit reads to 1.
     */
    public final void hideQuitPrompt()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("DoNotShowQuit", 1);
        editor.commit();        
    }

    public final int getDoNotShowQuit()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        return(mSettings.getInt("DoNotShowQuit", 0));
    }

    public final int getDoNotShowHelp()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        return(mSettings.getInt("DoNotShowHelp", 0));
    }

    public final void setDoNotShowHelp(int pDoNotShowHelp)
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("DoNotShowHelp", pDoNotShowHelp);
        editor.commit();        
    }

    public final int getNotShowUpgradeInfo()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        return(mSettings.getInt("NotShowUpgradeInfo", 0));
    }

    public final void setNotShowUpgradeInfo(int pNotShowUpgradeInfo)
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("NotShowUpgradeInfo", pNotShowUpgradeInfo);
        editor.commit();        
    }

    /**
     * Sets "NotShowUpgradeInfo", the key read by getNotShowUpgradeInfo, back to 0.
     */
    public final void clearShowUpgradeInfo()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("NotShowUpgradeInfo", 0);
        editor.commit();        
    }

    /**
     * Returns 0 until a startup mode has been saved.
     */
    public final int getStartupMode()
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        return(mSettings.getInt("StartupMode", 0));
    }

    public final void setStartupMode(int pStartupMode)
    {
        SharedPreferences mSettings = context.getSharedPreferences(this.getVaultName() + "Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSettings.edit();
        editor.putInt("StartupMode", pStartupMode);
        editor.commit();        
    }
}
