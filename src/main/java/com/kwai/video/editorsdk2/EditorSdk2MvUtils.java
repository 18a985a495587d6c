/*
 * Builds an editor project for a "Kwai MV" template directory and offers helpers to retarget its
 * picture layers afterwards. createProjectWithTemplate reads settings.json and assets.json from
 * the directory, builds a project on the background video, and adds one animated sub-asset per
 * visible time pair of each asset. Alongside the project it returns the asset list and render
 * positions. replaceFileForAllMatchedAnimatedSubAssets then swaps the file of every sub-asset
 * sharing an asset id and applies a shared scale. It takes those sizes from that result: the
 * sub-asset's new pixel size and the template's declared size. getRectanglePosForCropOptions turns
 * crop options back into a centered rectangle.
 */
package com.kwai.video.editorsdk2;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.kwai.video.editorsdk2.logger.EditorSdkLogger;
import com.kwai.video.editorsdk2.model.nano.EditorSdk2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditorSdk2MvUtils {
  /**
   * Plain holder for a centered rectangle, filled only by getRectanglePosForCropOptions; the edge
   * getters add or subtract half the size, so center X 0.5 with width 0.2 gives left 0.4 and right
   * 0.6.
   */
  public static final class RectanglePos {
    double positionX, positionY, relativeW, relativeH;
    public final double getPositionX() { return positionX; }  // 代表中心点的X坐标。
    public final double getPositionY() { return positionY; }  // 代表中心点的Y坐标。
    public final double getRelativeW() { return relativeW; }  // 代表矩形区域的宽。
    public final double getRelativeH() { return relativeH; }  // 代表矩形区域的高。

    public final double getLeftPos() { return positionX - relativeW / 2; }     // 返回矩形区域左边X坐标的位置。
    public final double getRightPos() { return positionX + relativeW / 2; }    // 返回矩形区域右边X坐标的位置。
    public final double getTopPos() { return positionY - relativeH / 2; }      // 返回矩形区域上边Y坐标的位置。
    public final double getBottomPos() { return positionY + relativeH / 2; }   // 返回矩形区域下边Y坐标的位置。
  }

  /**
   * 创建KWAI动态相册库ProjectData对象
   * @param templateDirectory 动态相册模板文件目录
   * @param decryptKey 解密策略标识，小于0时返回参数无效
   * @return EditorSdk2MvCreationResult
   */
  public static EditorSdk2MvCreationResult createProjectWithTemplate(String templateDirectory, int decryptKey)
      throws EditorSdk2InternalErrorException, MvTemplateParseException, IOException {
    // Parameters are checked before any file is touched; an empty directory or negative key yields
    // a failure result rather than an exception.
    if (TextUtils.isEmpty(templateDirectory) || decryptKey < 0)
      return new EditorSdk2MvCreationResultImpl(
          9,
          -50001, "invalid param");

    ArrayList<EditorSdk2MvAsset> mvAssetList = new ArrayList<>();
    // Only the existence of config.json is checked here; its path is stored on the project for
    // later use and it is not parsed in this class.
    final String configJsonPath = templateDirectory + "/config.json";
    final File configJsonPathFile = new File(configJsonPath);
    // A missing settings.json or assets.json makes the file read throw an IOException out of this
    // method, while an empty file yields null and the failure result below.
    final JSONObject settingsJson =
        readSettingsJson(templateDirectory + "/settings.json");
    final JSONArray assetsJsonArray =
        readAssetsJson(templateDirectory + "/assets.json");

    if (settingsJson == null || assetsJsonArray == null || !configJsonPathFile.exists()) {
      return new EditorSdk2MvCreationResultImpl(
          9,
          -50002, "error parse json");
    }


    String bgVideo;
    String bgAudio;
    int blendMode;
    JSONArray photoPos;
    int order;
    boolean restoreAlpha;
    int videoWidth;
    int videoHeight;
    int decryptKeyFromSettings;
    ArrayList<Integer> renderPositionList = new ArrayList<>();

    try {
      // The getString and getInt keys are required and throw into MvTemplateParseException when
      // absent; the opt keys default to order 0, restoreAlpha true and the caller's decryptKey.
      bgVideo = settingsJson.getString("backgroundVideo");
      bgAudio = settingsJson.getString("backgroundAudio");
      blendMode = settingsJson.getInt("blendMode");
      photoPos = settingsJson.getJSONArray("editPhotos");
      order = settingsJson.optInt("order");
      restoreAlpha = settingsJson.optBoolean("restoreAlpha", true);
      videoWidth = settingsJson.getInt("width");
      videoHeight = settingsJson.getInt("height");
      decryptKeyFromSettings = settingsJson.optInt("decryptKey", decryptKey);
    } catch (JSONException e) {
      throw new MvTemplateParseException("Error parsing settings.json", e);
    }

    if (TextUtils.isEmpty(bgVideo) || blendMode < 0 || photoPos == null) {
      return new EditorSdk2MvCreationResultImpl(
          9,
          -50002, "invalid bgVideo/blendMode/photoPos");
    }

    EditorSdk2.VideoEditorProject project =
        EditorSdk2Utils.createProjectWithFile(templateDirectory + File.separator + bgVideo);

    // The edits below all target the first track, which is the one built from the background
    // video.
    if (restoreAlpha) {
      project.trackAssets[0].alphaInfo = 1;
    }

    // Background audio is optional in effect: an empty string leaves the track's own audio
    // settings untouched.
    if (!TextUtils.isEmpty(bgAudio)) {
      project.trackAssets[0].assetAudioPath =
          templateDirectory + File.separator + bgAudio;
      project.trackAssets[0].volume = 1;

    }

    project.isKwaiMv = true;
    project.kwaiMvParam = new EditorSdk2.KwaiMvParam();
    project.kwaiMvParam.templateDirectory = templateDirectory;
    project.kwaiMvParam.configJsonPath = configJsonPath;
    project.kwaiMvParam.blendMode = blendMode;
    project.kwaiMvParam.encyptedMethod = decryptKeyFromSettings;
    project.kwaiMvParam.renderOrder = order;
    // The array is sized from a pre-count using the same pairing rule as the loop below, so
    // animatedSubIndex fills it exactly; a template with no complete time pair is rejected.
    int countAnimatedSubAsset = countAnimatedSubAssets(assetsJsonArray);
    if (countAnimatedSubAsset <= 0) {
      return new EditorSdk2MvCreationResultImpl(
          9,
          -50002,
          "empty asset array");
    }
    project.animatedSubAssets = new EditorSdk2.AnimatedSubAsset[countAnimatedSubAsset];

    int animatedSubIndex = 0;
    // Entries without visibleTime are skipped entirely and are neither rendered nor listed in
    // mvAssetList.
    for (int j = 0; j < assetsJsonArray.length(); j++) {
      try {
        JSONObject assetJson = assetsJsonArray.getJSONObject(j);
        if (!assetJson.has("visibleTime")) {
          continue;
        }
        final String[] picSuffixes = {"png", "PNG", "jpg", "JPG", "jpeg", "JPEG"};
        String path = templateDirectory + File.separator + assetJson.getString("p");
        boolean success = false;
        String existingPath = path;
        final File pathFile = new File(path);
        // If the named file is missing, the same base name is retried with each picture suffix in
        // the array's order. For "a.png" missing and "a.jpg" present, png fails and jpg is used. A
        // suffix outside the list gets no retry.
        if (pathFile.exists() && pathFile.isFile()) {
          success = true;
        }
        else {
          // try the other picture suffixes when the file with the given one is missing
          int index = path.lastIndexOf(".");

          if (index > 0) {
            String pathSuffix = path.substring(index + 1);
            for (int suffix = 0; suffix < picSuffixes.length; ++suffix) {
              if (pathSuffix.equals(picSuffixes[suffix])) {
                for (int i = 0; i < picSuffixes.length; ++i) {
                  existingPath = path.substring(0, index + 1) + picSuffixes[i];
                  final File existingPathFile = new File(existingPath);
                  if (existingPathFile.exists() && existingPathFile.isFile()) {
                    success = true;
                    break;
                  }
                }
                break;
              }
            }
          }
        }

        // A picture that cannot be found under any suffix aborts the whole build with a failure
        // result naming the originally declared path.
        if (!success) {
          return new EditorSdk2MvCreationResultImpl(
              9, -50002,
              "File \"" + path + "\" not exist.");
        }

        JSONArray timeSegJson = assetJson.getJSONArray("visibleTime");
        // visibleTime is read as start/end pairs and a trailing odd value is ignored; [0, 2, 5, 7]
        // gives two sub-assets showing the same picture for 0 to 2 and 5 to 7, each with a
        // duration of 2.
        for (int k = 0; k + 1 < timeSegJson.length(); k += 2, animatedSubIndex++) {
          project.animatedSubAssets[animatedSubIndex] =
              EditorSdk2Utils.openAnimatedSubAsset(existingPath);
          project.animatedSubAssets[animatedSubIndex].renderType = 2;
          project.animatedSubAssets[animatedSubIndex].externalAssetId = assetJson.getString("id");
          project.animatedSubAssets[animatedSubIndex].displayRange =
              EditorSdk2Utils.createTimeRange(
                  timeSegJson.getDouble(k), timeSegJson.getDouble(k + 1) - timeSegJson.getDouble(k));
          // Each sub-asset gets a single identity key frame spanning its whole display range, so
          // it stays static for that range.
          EditorSdk2.SubAssetAnimationKeyFrame key = new EditorSdk2.SubAssetAnimationKeyFrame();
          key.duration = timeSegJson.getDouble(k + 1) - timeSegJson.getDouble(k);
          key.assetTransformation = EditorSdk2Utils.createIdentityTransform();
          project.animatedSubAssets[animatedSubIndex].keyFrames =
              new EditorSdk2.SubAssetAnimationKeyFrame[]{
                  key
              };
          // The crop box starts at the template's declared w and h with an identity transform;
          // replaceFileForAllMatchedAnimatedSubAssets later overwrites it with a scaled one.
          project.animatedSubAssets[animatedSubIndex].cropOptions = new EditorSdk2.CropOptions();
          project.animatedSubAssets[animatedSubIndex].cropOptions.width = assetJson.getInt("w");
          project.animatedSubAssets[animatedSubIndex].cropOptions.height = assetJson.getInt("h");
          project.animatedSubAssets[animatedSubIndex].cropOptions.transform = EditorSdk2Utils.createIdentityTransform();
        }
        // One list entry is added per asset entry, not per time pair, and it keeps the resolved
        // path, which may differ from the declared "p" in suffix.
        EditorSdk2MvAssetImpl mvAsset = new EditorSdk2MvAssetImpl();
        mvAsset.setRefId(assetJson.getString("id"));
        mvAsset.setPicture(assetJson.getString("p"));
        mvAsset.setAssetPath(existingPath);
        mvAsset.setWidth(assetJson.getInt("w"));
        mvAsset.setHeight(assetJson.getInt("h"));
        mvAsset.setIsReplaceable(assetJson.getBoolean("replaceable"));
        mvAssetList.add(mvAsset);
      } catch (JSONException e) {
        throw new MvTemplateParseException("Error parsing assets.json", e);
      }
    }


    // Each editPhotos entry becomes one photo info, and its time is also appended to the render
    // position list in the same order.
    project.kwaiMvParam.mvPhotoInfos = new EditorSdk2.MvPhotoInfo[photoPos.length()];
    for (int k = 0; k < photoPos.length(); k++) {
      try {
        JSONObject photoPosJson = photoPos.getJSONObject(k);
        project.kwaiMvParam.mvPhotoInfos[k] = new EditorSdk2.MvPhotoInfo();
        project.kwaiMvParam.mvPhotoInfos[k].time = photoPosJson.getInt("time");
        renderPositionList.add(project.kwaiMvParam.mvPhotoInfos[k].time);


        ArrayList<EditorSdk2.MvReplaceAreaRule> rules = new ArrayList<>();
        // A "rule" object must hold a "skip" object, or getJSONObject throws and the build fails
        // as a settings parse error; each skip key becomes a rule with its integer value.
        if (photoPosJson.has("rule")) {
          JSONObject ruleJson = photoPosJson.getJSONObject("rule");
          if (ruleJson != null) {
            JSONObject skipJson = ruleJson.getJSONObject("skip");

            if (skipJson != null) {
              Iterator<String> iterator = skipJson.keys();
              while (iterator.hasNext()) {
                EditorSdk2.MvReplaceAreaRule rule = new EditorSdk2.MvReplaceAreaRule();
                rule.key = iterator.next();
                rule.val = skipJson.getInt(rule.key);

                rules.add(rule);
              }
            }
          }
        }

        // When no skip rules exist, the rules array is left unset rather than made empty.
        if (rules.size() > 0) {
          project.kwaiMvParam.mvPhotoInfos[k].rules = new EditorSdk2.MvReplaceAreaRule[rules.size()];
          for (int i = 0; i < rules.size(); i++) {
            project.kwaiMvParam.mvPhotoInfos[k].rules[i] = rules.get(i);

          }
        }

      } catch (JSONException e) {
        throw new MvTemplateParseException("Error parsing settings.json", e);
      }
    }

    EditorSdk2MvCreationResultImpl result = new EditorSdk2MvCreationResultImpl();
    result.setProject(project);
    result.setRenderPosList(renderPositionList);
    result.setVideoHeight(videoHeight);
    result.setVideoWidth(videoWidth);
    result.setMvAssets(mvAssetList);
    return result;
  }

  /**
   * Matches on externalAssetId, which the build sets from the asset's "id", so all time-pair
   * copies of one template picture are returned together; on null or empty input the result is an
   * empty list, never null.
   */
  public static List<EditorSdk2.AnimatedSubAsset> getListForAllMatchedAnimatedSubAssets(EditorSdk2.VideoEditorProject project, String refId) {
    ArrayList<EditorSdk2.AnimatedSubAsset> assets = new ArrayList<>();
    if (refId == null || project == null || project.animatedSubAssets == null || project.animatedSubAssets.length <= 0) {
      return assets;
    }
    for (int i = 0; i < project.animatedSubAssets.length; i++) {
      EditorSdk2.AnimatedSubAsset asset = project.animatedSubAssets[i];
      if (asset.externalAssetId.equals(refId)) {
        assets.add(asset);
      }

    }
    return assets;
  }

  /**
   * Looks up the template asset with this id and, only if it is marked replaceable, scales the
   * given real size against its declared size. The type value 16 lacks the 0x20 bit, so the fill
   * branch is always taken here. It returns null when no result is given, the id is absent or the
   * asset is not replaceable.
   */
  @Nullable
  private static EditorSdk2.CropOptions getCropOptionsForReplaceableAsset(
      int width, int height,
      EditorSdk2MvCreationResult result,
      String refId) {
    if (result != null) {
      for (EditorSdk2MvAsset asset : result.getMvAssets()) {
        if (asset.isReplaceable()) {
          if (asset.getRefId().equals(refId)) {
            return getCropOptionsByReplaceableAssetSize(width, height, asset.getWidth(), asset.getHeight(),
                16);
          }
        }
      }
    }
    return null;
  }

  /**
   * Every matched sub-asset receives its own copy, made by serializing and re-parsing the options,
   * so later edits to one sub-asset do not reach the others. The count returned is the number
   * matched, even if a copy failed and was only logged.
   */
  public static int setCropOptionsForAllMatchedAnimatedSubAssets(EditorSdk2.VideoEditorProject project, String refId,
                                                                 EditorSdk2.CropOptions cropOptions) {
    List<EditorSdk2.AnimatedSubAsset> assets = getListForAllMatchedAnimatedSubAssets(project, refId);
    int changedSubNum = 0;
    if (assets != null && assets.size() > 0) {
      for (EditorSdk2.AnimatedSubAsset asset : assets) {
        try {
          byte[] nativeCropOptions = EditorSdk2.CropOptions.toByteArray(cropOptions);
          asset.cropOptions =
              EditorSdk2.CropOptions.parseFrom(nativeCropOptions);
        } catch (InvalidProtocolBufferNanoException e) {
          EditorSdkLogger.e("EditorSdk2MvUtils",
              "setCropOptionsForAllMatchedAnimatedSubAssets() catch protobuf excption: "
                  + e.toString());
        }
      }
      changedSubNum = assets.size();
    }
    return changedSubNum;
  }

  /**
   * Replaces the file on every sub-asset with this id, then derives one crop from the first
   * match's new width and height and applies it to all of them. It returns that crop, or null when
   * nothing matches. Any exception along the way is logged and also ends in null.
   */
  @Nullable
  public static EditorSdk2.CropOptions replaceFileForAllMatchedAnimatedSubAssets(
          EditorSdk2.VideoEditorProject project,
          EditorSdk2MvCreationResult mvCreationResult,
          String refId,
          String filePath)   {
    try {
      List<EditorSdk2.AnimatedSubAsset> assets = getListForAllMatchedAnimatedSubAssets(project, refId);

      if (assets == null ||  assets.size() <=0) return null;

      for (EditorSdk2.AnimatedSubAsset asset : assets
      ) {
        EditorSdk2Utils.animatedSubAssetReplaceFile(asset, filePath);
      }

      EditorSdk2.CropOptions cropOptions =
          getCropOptionsForReplaceableAsset(EditorSdk2Utils.getAnimatedSubAssetWidth(assets.get(0)), EditorSdk2Utils.getAnimatedSubAssetHeight(assets.get(0)), mvCreationResult, refId);

      setCropOptionsForAllMatchedAnimatedSubAssets(project, refId, cropOptions);
      return cropOptions;
    } catch (Exception e) {
      EditorSdkLogger.e("EditorSdk2MvUtils", "replaceFileForAllMatchedAnimatedSubAssets excption: " + e.toString());
    }
    return null;
  }

  // Flag 0x20 in replaceType scales to fit inside the bounds, otherwise scales to fill them.
  public static EditorSdk2.CropOptions getCropOptionsByReplaceableAssetSize(
      int realWidth, int realHeight,
      int boundWidth, int boundHeight,
      int replaceType) {
    // The crop box always takes the bound size, and the scale is changed only when all four sizes
    // exceed 1; otherwise the identity transform is kept.
    EditorSdk2.CropOptions cropOptions = new EditorSdk2.CropOptions();


    try {
      cropOptions.transform = EditorSdk2Utils.createIdentityTransform();
    } catch (Exception e) {
      EditorSdkLogger.e("EditorSdk2MvUtils", "createIdentityTransform excption: " + e.toString());
    }

    cropOptions.width = boundWidth;
    cropOptions.height = boundHeight;

    if (realWidth > 1 && realHeight > 1 && boundWidth > 1 && boundHeight > 1) {
      // Scale is a percentage of the bound-to-real ratio. With real 1000x500 and bound 400x400 the
      // ratios are 0.4 and 0.8; fitting takes the smaller, scale 40, while filling takes the
      // larger, scale 80.
      if ((replaceType & 0x20) != 0) {
        double ratio = Math.min((double)(boundWidth) / realWidth,
            (double)(boundHeight) / realHeight);
        cropOptions.transform.scaleX = ratio * 100;
        cropOptions.transform.scaleY = ratio * 100;
      } else {
        double ratio = Math.max((double)(boundWidth) / realWidth,
            (double)(boundHeight) / realHeight);
        cropOptions.transform.scaleX = ratio * 100;
        cropOptions.transform.scaleY = ratio * 100;
      }
    }

    return cropOptions;
  }

  /**
   * Reads the center straight from the transform and derives the size from scale times video size
   * over crop box size; scaleX 80 with video width 720 and crop width 400 gives 80 * 720 / 400 =
   * 144.
   */
  public static RectanglePos getRectanglePosForCropOptions(int videoWidth, int videoHeight,
                                                           EditorSdk2.CropOptions cropOptions) {
    int cropBoxWidth = cropOptions.width;
    int cropBoxHeight = cropOptions.height;
    EditorSdk2.AssetTransform t = cropOptions.transform;

    RectanglePos pos = new RectanglePos();
    pos.positionX = t.positionX;
    pos.positionY = t.positionY;
    pos.relativeW = t.scaleX * videoWidth / cropBoxWidth;
    pos.relativeH = t.scaleY * videoHeight / cropBoxHeight;

    return pos;
  }


  /**
   * Counts complete start/end pairs per asset with integer division, so a visibleTime of length 5
   * adds 2, matching the fill loop's k + 1 < length bound.
   */
  private static int countAnimatedSubAssets(JSONArray assetsJson) throws MvTemplateParseException {
    int count = 0;
    for (int i = 0; i < assetsJson.length(); i++) {
      try {
        JSONObject assetJson = assetsJson.getJSONObject(i);
        if (!assetJson.has("visibleTime")) {
          continue;
        }
        count += assetJson.getJSONArray("visibleTime").length() / 2;
      } catch (JSONException e) {
        throw new MvTemplateParseException("Error parsing assets.json", e);
      }
    }
    return count;
  }

  /**
   * Returns null for an empty file so the caller can answer with a failure result, but malformed
   * JSON raises MvTemplateParseException instead.
   */
  private static JSONArray readAssetsJson(String path) throws MvTemplateParseException,
      IOException {
    String json = readFileToString(path);
    if (TextUtils.isEmpty(json)) {
      return null;
    }

    JSONArray assetsJson;
    try {
      assetsJson = new JSONArray(json);
    } catch (JSONException e) {
      throw new MvTemplateParseException("Error parsing assets.json", e);
    }
    return assetsJson;
  }

  /**
   * Same contract as readAssetsJson, but expects a JSON object at the top level.
   */
  private static JSONObject readSettingsJson(String path) throws MvTemplateParseException,
      IOException {
    String json = readFileToString(path);
    if (TextUtils.isEmpty(json)) {
      return null;
    }

    JSONObject settingsJson;
    try {
      settingsJson = new JSONObject(json);
    } catch (JSONException e) {
      throw new MvTemplateParseException("Error parsing settings.json", e);
    }
    return settingsJson;
  }


  /**
   * Reads the whole file as UTF-8 into a buffer sized by available(); the stream is closed in
   * finally, even when reading throws.
   */
  private static String readFileToString(String path) throws IOException {
    FileInputStream in = null;
    try {
      in = new FileInputStream(path);
      byte[] data = new byte[in.available()];
      in.read(data);
      return new String(data, "UTF-8");
    } finally {
      if (in != null) {
        in.close();
      }
    }
  }
}
