-- Faculty database of the Storage stand-in: gs://mystudyfocus.appspot.com/unilag/esa (Engineering).
-- The build runs src/main/sql/msf.sql, then this file. The settings screen renames the chosen
-- department's table to courses, so courses goes; about_department names each department's table.
DROP TABLE courses;

INSERT INTO about_department (department, db_department) VALUES ('Chemical Engineering', 'chemical_engineering');
INSERT INTO about_department (department, db_department) VALUES ('Civil and Environmental Engineering', 'civil_engineering');
INSERT INTO about_department (department, db_department) VALUES ('Electrical and Electronics Engineering', 'electrical_engineering');

CREATE TABLE chemical_engineering (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO chemical_engineering (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('CHG101', 'Engineering Drawing', 'Engineering Drawing: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#145fb6', 'First', '100'),
('CHG102', 'Material Balances', 'Material Balances: lectures, tutorials and a final examination.', '3', 'Compulsory', 'CHG101', '#145fb6', 'Second', '100'),
('CHG201', 'Thermodynamics', 'Thermodynamics: lectures, tutorials and a final examination.', '3', 'Compulsory', 'CHG102', '#145fb6', 'First', '200'),
('CHG302', 'Fluid Mechanics', 'Fluid Mechanics: lectures, tutorials and a final examination.', '2', 'Compulsory', 'CHG201', '#145fb6', 'Second', '300'),
('CHG401', 'Process Control', 'Process Control: lectures, tutorials and a final examination.', '3', 'Compulsory', 'CHG302', '#145fb6', 'First', '400'),
('CHG502', 'Plant Design', 'Plant Design: lectures, tutorials and a final examination.', '3', 'Compulsory', 'CHG401', '#145fb6', 'Second', '500');

CREATE TABLE civil_engineering (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO civil_engineering (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('CVE101', 'Engineering Mechanics', 'Engineering Mechanics: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#e53935', 'First', '100'),
('CVE102', 'Surveying', 'Surveying: lectures, tutorials and a final examination.', '3', 'Compulsory', 'CVE101', '#e53935', 'Second', '100'),
('CVE201', 'Strength of Materials', 'Strength of Materials: lectures, tutorials and a final examination.', '3', 'Compulsory', 'CVE102', '#e53935', 'First', '200'),
('CVE302', 'Soil Mechanics', 'Soil Mechanics: lectures, tutorials and a final examination.', '2', 'Compulsory', 'CVE201', '#e53935', 'Second', '300'),
('CVE401', 'Structural Analysis', 'Structural Analysis: lectures, tutorials and a final examination.', '3', 'Compulsory', 'CVE302', '#e53935', 'First', '400'),
('CVE502', 'Highway Engineering', 'Highway Engineering: lectures, tutorials and a final examination.', '3', 'Compulsory', 'CVE401', '#e53935', 'Second', '500');

CREATE TABLE electrical_engineering (
  id INTEGER PRIMARY KEY,
  course_code TEXT,
  course_title TEXT,
  course_outline TEXT,
  units TEXT,
  type TEXT,
  prerequisite TEXT,
  color TEXT,
  semester_type TEXT,
  level TEXT
);
INSERT INTO electrical_engineering (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('EEG101', 'Basic Electricity', 'Basic Electricity: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#009688', 'First', '100'),
('EEG102', 'Circuit Theory', 'Circuit Theory: lectures, tutorials and a final examination.', '3', 'Compulsory', 'EEG101', '#009688', 'Second', '100'),
('EEG201', 'Electronics', 'Electronics: lectures, tutorials and a final examination.', '3', 'Compulsory', 'EEG102', '#009688', 'First', '200'),
('EEG302', 'Electrical Machines', 'Electrical Machines: lectures, tutorials and a final examination.', '2', 'Compulsory', 'EEG201', '#009688', 'Second', '300'),
('EEG401', 'Power Systems', 'Power Systems: lectures, tutorials and a final examination.', '3', 'Compulsory', 'EEG302', '#009688', 'First', '400'),
('EEG502', 'Communication Systems', 'Communication Systems: lectures, tutorials and a final examination.', '3', 'Compulsory', 'EEG401', '#009688', 'Second', '500');
