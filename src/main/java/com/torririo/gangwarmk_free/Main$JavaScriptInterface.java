package com.torririo.gangwarmk_free;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import java.net.URLDecoder;

public class Main$JavaScriptInterface
{
  final Main activity;
  Context context;

  Main$JavaScriptInterface(Main main, Context context)
  {
    this.activity = main;
    this.context = context;
  }

  public void setRefillTime(int energyTime, int staminaTime) {
    Log.d("Refill", energyTime + " " + staminaTime);
    this.activity.energyRemainTime = energyTime;
    this.activity.staminaRemainTime = staminaTime;
  }

  public void showAlert(String title, String message)
  {
    String dialogTitle = title;

    if (this.activity.language == "en") {
      dialogTitle = "Sell";
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setPositiveButton(R.string.dialog_ok, new DismissJsDialogListener(this));
    builder.setTitle(dialogTitle);
    builder.setMessage(message);
    builder.show();
  }

  public void showBattleAnimation(int tabId, int enemyId, int health, int stamina, int myMob, int enemyMob, String userName, String enemyName, int enemyHealth, int hitId, int level) {
    try {
      this.activity.tabId = tabId;
      this.activity.enemyId = enemyId;
      this.activity.health = health;
      this.activity.stamina = stamina;
      this.activity.myMob = myMob;
      this.activity.enemyMob = enemyMob;
      this.activity.userName = URLDecoder.decode(userName, "utf-8");
      this.activity.enemyName = URLDecoder.decode(enemyName, "utf-8");
      this.activity.enemyHealth = enemyHealth;
      this.activity.hitId = hitId;
      this.activity.level = level;
    } catch (Exception e) {
      e.printStackTrace();
    }

    if (this.activity.battleAnimationEnabled && health > 20 && stamina > 0) {
      this.activity.runOnUiThread(new BattleAnimationRunnable(this));
      if (this.activity.soundEnabled) {
        this.activity.playSound(this.activity.gunnerSoundId);
      }
    }

    this.activity.loadBattleUrl(this.activity.tabId, this.activity.enemyId, this.activity.health, this.activity.stamina, this.activity.myMob, this.activity.enemyMob, this.activity.userName, this.activity.enemyName, this.activity.enemyHealth, this.activity.hitId, this.activity.level);
  }

  public void showConfirm(String title, String message, String type) {
    int typeInt = Integer.parseInt(type);
    if (this.activity.language == "en") {
      title = "Sell";
    }
    if (typeInt / 1000 == 3) {
      if (this.activity.language == "en") {
        title = "CrimeWar";
      }
      else {
        title = "조폭전쟁";
      }
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setPositiveButton(R.string.dialog_ok, new DisbandConfirmListener(this, typeInt));
    builder.setNegativeButton(R.string.dialog_no, new JsCancelListener(this));
    builder.setTitle(title);
    builder.setMessage(message);
    builder.show();
  }

  public void showConfirm2(String title, String message) {
    String dialogTitle = title;
    if (this.activity.language == "en") {
      dialogTitle = "Sell";
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setPositiveButton(R.string.dialog_ok, new JsAlertDismissListener(this));
    builder.setNegativeButton(R.string.dialog_no, new BuildingDisbandListener(this));
    builder.setTitle(dialogTitle);
    builder.setMessage(message);
    builder.show();
  }

  public void showData(String name, String contents) {
    if (name.equals("noti.php")) {
      this.activity.topNoticeText = contents;
    }
    if (name.equals("noti2.php")) {
      this.activity.bottomNoticeText = contents;
    }
    if ((name.equals("vib.php")) && 
      (this.activity.vibrateEnabled)) {
      ((Vibrator)this.activity.getSystemService("vibrator")).vibrate(500L);
    }

    if (name.equals("copy.php")) {
      if (this.activity.clipboard != null) {
        this.activity.clipboard.setText(contents);
      }

      Toast.makeText(this.context, contents, 0).show();
    }

    if (name.equals("openURL.php")) {
      Uri uri = Uri.parse(contents);
      Intent intent = new Intent("android.intent.action.VIEW", uri);
      this.activity.startActivity(intent);
    }

    if (name.equals("openURL_purchase.php")) {
    }
    if (name.equals("openURL_mail.php")) {
      Uri uri = Uri.parse(contents);
      Intent intent = new Intent("android.intent.action.SENDTO", uri);
      this.activity.startActivity(intent);
    }

    if (name.equals("payment.php"))
      this.activity.billing.purchaseItem(contents);
  }

  public void showToast(String message)
  {
    Toast.makeText(this.context, message, 0).show();
  }

  public void showSoundPlay(String soundName) {
    Log.e("showSoundPlay", "showSoundPlay: " + soundName);
    int soundId;
    if (soundName.equals("gunner.mp3"))
      soundId = this.activity.gunnerSoundId;
    else {
      soundId = 0;
    }
    if ((soundId != 0) && (this.activity.soundEnabled)) {
      this.activity.playSound(soundId);
    }
    this.activity.soundPlaying = true;
    this.activity.lastSoundId = soundId;
  }
}
