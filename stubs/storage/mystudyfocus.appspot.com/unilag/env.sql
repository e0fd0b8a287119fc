-- Faculty database of the Storage stand-in: gs://mystudyfocus.appspot.com/unilag/env (Environmental Science).
-- The build runs src/main/sql/msf.sql, then this file. The settings screen renames the chosen
-- department's table to courses, so courses goes; about_department names each department's table.
DROP TABLE courses;

INSERT INTO about_department (department, db_department) VALUES ('Architecture', 'architecture');
INSERT INTO about_department (department, db_department) VALUES ('Estate Management', 'estate_management');

CREATE TABLE architecture (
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
INSERT INTO architecture (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('ARC101', 'Basic Design', 'Basic Design: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#145fb6', 'First', '100'),
('ARC102', 'History of Architecture', 'History of Architecture: lectures, tutorials and a final examination.', '3', 'Compulsory', 'ARC101', '#145fb6', 'Second', '100'),
('ARC201', 'Building Construction', 'Building Construction: lectures, tutorials and a final examination.', '3', 'Compulsory', 'ARC102', '#145fb6', 'First', '200'),
('ARC302', 'Environmental Control', 'Environmental Control: lectures, tutorials and a final examination.', '2', 'Compulsory', 'ARC201', '#145fb6', 'Second', '300'),
('ARC401', 'Architectural Design Studio', 'Architectural Design Studio: lectures, tutorials and a final examination.', '3', 'Elective', 'ARC302', '#145fb6', 'First', '400');

CREATE TABLE estate_management (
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
INSERT INTO estate_management (course_code, course_title, course_outline, units, type, prerequisite, color, semester_type, level) VALUES
('ESM101', 'Introduction to Real Estate', 'Introduction to Real Estate: lectures, tutorials and a final examination.', '2', 'Compulsory', '', '#e53935', 'First', '100'),
('ESM102', 'Land Economics', 'Land Economics: lectures, tutorials and a final examination.', '3', 'Compulsory', 'ESM101', '#e53935', 'Second', '100'),
('ESM201', 'Valuation', 'Valuation: lectures, tutorials and a final examination.', '3', 'Compulsory', 'ESM102', '#e53935', 'First', '200'),
('ESM302', 'Property Law', 'Property Law: lectures, tutorials and a final examination.', '2', 'Compulsory', 'ESM201', '#e53935', 'Second', '300'),
('ESM401', 'Property Management', 'Property Management: lectures, tutorials and a final examination.', '3', 'Elective', 'ESM302', '#e53935', 'First', '400');
